/*
 * Ties a session ID to a Restaurant and the user's Tab, along with a pay-later menu-order flag and
 * a table number. A session is built directly, from a JSON object with an optional nested
 * restaurant, or from a Parcel. The Parcel constructor reads back fields in the order
 * writeToParcel writes them, with the restaurant and tab as nested parcelables.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Session implements Parcelable {

    protected String mSessionID = "";
    protected Restaurant mSessionRestaurant = null;
    protected Tab mUserTab = null;
    protected boolean mPayLaterMenuOrder = false;
    protected String mPayLaterMenuOrderTableNum = "";

    /**
     * A null tab is replaced by a new empty Tab, so getUserTab returns non-null until setUserTab
     * is called with null.
     */
    public Session(String id, Tab tab, Restaurant restaurant) {

        if (tab != null) {
            mUserTab = tab;
        } else {
            mUserTab = new Tab();
        }

        mSessionID = id;
        mSessionRestaurant = restaurant;

    }

    /**
     * The tab always starts empty here. The restaurant stays null when the JSON has no
     * "restaurant" object. The pay-later flag defaults to false, and the table number stays ""
     * without a "table" key.
     */
    public Session(JSONObject sessionObject) {
        mSessionID = sessionObject.optString("id");
        mUserTab = new Tab();
        JSONObject restaurantObj = sessionObject.optJSONObject("restaurant");
        if (restaurantObj != null) {
            mSessionRestaurant = new Restaurant(restaurantObj);
        }
        mPayLaterMenuOrder = sessionObject.optBoolean("payLater");
        if (sessionObject.has("table")) {
            mPayLaterMenuOrderTableNum = sessionObject.optString("table");
        }
    }

    public boolean isUserMenuOrderPayLater() {
        return mPayLaterMenuOrder;
    }

    public String getUserOrderTableNumber() {
        return mPayLaterMenuOrderTableNum;
    }

    /**
     * The restaurant is rebuilt through Restaurant.CREATOR with Restaurant's class loader, and the
     * tab likewise through Tab's.
     */
    protected Session(Parcel in) {
        mSessionID = in.readString();
        mSessionRestaurant = in.readParcelable(Restaurant.class.getClassLoader());
        mUserTab = in.readParcelable(Tab.class.getClassLoader());
        mPayLaterMenuOrder = in.readByte() != 0;
        mPayLaterMenuOrderTableNum = in.readString();
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The restaurant and tab are written through their getters, in the order the Parcel
        // constructor reads them.
        dest.writeString(getSessionID());
        dest.writeParcelable(getSessionRestaurant(), PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(getUserTab(), PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeByte((byte) (mPayLaterMenuOrder ? 1 : 0));
        dest.writeString(mPayLaterMenuOrderTableNum);
    }

    public String getSessionID() {
        return mSessionID;
    }
    /**
     * Accepts null, unlike the three-argument constructor, which always supplies a Tab.
     */
    public void setUserTab(Tab tab) { mUserTab = tab; }
    public Tab getUserTab() { return mUserTab; }
    public Restaurant getSessionRestaurant() { return mSessionRestaurant;}


}
