/*
 * Wraps an incoming link URI and pulls values out of it. It reads the restaurant ID from the
 * "restaurant-id" query parameter, returns the whole URI when its host is one of the inventory
 * hosts, and splits "tap-check-in" into a restaurant and table pair. Each getter returns empty
 * strings instead of null when its value is absent, and a parcel holds only the URI's string form.
 */
package com.sollario.shad.app8mockup2.Data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.shad.app8mockup2.Listener.InventoryTagListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8InventoryTagRequest;
import com.sollario.shad.app8mockup2.Util.Pair;

public class DeepLinkPayload implements Parcelable {

    Uri mCurrData = null;
    InventoryTagListener mInventoryListener = null;
    App8InventoryTagRequest mTagRequest = null;

    public DeepLinkPayload(Uri data) {
        mCurrData = data;
    }


    /**
     * Returns "" when there is no URI or the parameter is absent.
     */
    public String getDeepLinkRestaurantID() {
        if (mCurrData != null && mCurrData.getQueryParameter("restaurant-id") != null) {
            return mCurrData.getQueryParameter("restaurant-id");
        }
        return "";
    }

    /**
     * Unlike the other getters, this needs mCurrData to be non-null. The URI's host must be one of
     * the inventory hosts, and the whole URI string is returned.
     */
    public String getInventoryUrl(Context context) {
        // inspect the current intent to see if this is an inventory tag
        if (context.getResources().getString(R.string.tap_inventory_url).equals(mCurrData.getHost())
                || context.getResources().getString(R.string.tap_dev_inventory_url).equals(mCurrData.getHost())
                || context.getResources().getString(R.string.tap_dev2_inventory_url).equals(mCurrData.getHost())
                || context.getResources().getString(R.string.tap_demo_inventory_url).equals(mCurrData.getHost())
                || "qr.tap.example".equals(mCurrData.getHost())
                || "qr.dev.tap.example".equals(mCurrData.getHost())
                || "qr.dev2.tap.example".equals(mCurrData.getHost())) {
            return mCurrData.toString();
        }
        return "";
    }

    public Pair<String, String> getTapRestaurantTable() {
        if (mCurrData != null && mCurrData.getQueryParameter("tap-check-in") != null) {
            // For example "12-5" gives ("12","5") and "12-5-3" gives ("12","5"). "12" and "12-"
            // (split drops trailing empty parts) both give ("","").
            String[] values = mCurrData.getQueryParameter("tap-check-in").split("-");
            if (values.length > 1) {
                return new Pair<>(values[0], values[1]);
            }
            else {
                return new Pair<>("", "");
            }
        }
        return new Pair<>("", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Requires a non-null URI, because toString is called on it.
        dest.writeString(mCurrData.toString());
    }

    public static final Creator<DeepLinkPayload> CREATOR = new Creator<DeepLinkPayload>() {
        @Override
        public DeepLinkPayload createFromParcel(Parcel pc) {
            return new DeepLinkPayload(pc);
        }

        @Override
        public DeepLinkPayload[] newArray(int size) {
            return new DeepLinkPayload[size];
        }
    };

    private DeepLinkPayload(Parcel pc) {
        // Rebuilds the URI from the written string.
        mCurrData = Uri.parse(pc.readString());
    }

}
