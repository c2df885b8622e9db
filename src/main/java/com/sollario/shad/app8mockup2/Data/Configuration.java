package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Holds server-tunable settings: check-in distance, polling and refresh intervals in milliseconds,
 * and a menu URL. Keys missing from the JSON keep the field defaults, the join interval is raised
 * to at least 1000, and the values are parcelled in a fixed order.
 */
public class Configuration implements Parcelable {

    /**
     * Stays -1 when the server sends no value.
     */
    int mMinCheckInDistance = -1;
    int mPollFrequency = 10000; //default to ten seconds
    int mJoinRefreshFrequency = 1000 * 15; // default to 15 seconds
    int mActiveTabRefreshRate = 10000;
    String mTKMenuUrl = null;

    public Configuration() {
        mTKMenuUrl = "menu.example";
    }

    public Configuration(JSONObject jsonObj) {
        // The has() checks keep the defaults for absent keys; a key that is present but not
        // numeric makes optInt return 0.
        if (jsonObj.has("minCheckInDistance")) {
            mMinCheckInDistance = jsonObj.optInt("minCheckInDistance");
        }
        if (jsonObj.has("refreshFrequency")) {
            mPollFrequency = jsonObj.optInt("refreshFrequency");
        }
        if (jsonObj.has("joinRefreshFrequency")) {
            mJoinRefreshFrequency = jsonObj.optInt("joinRefreshFrequency");
        }
        if (jsonObj.has("activeTabRefreshRate")) {
            mActiveTabRefreshRate = jsonObj.optInt("activeTabRefreshRate");
        }
        if (jsonObj.has("TKUrl")) {
            mTKMenuUrl = jsonObj.optString("TKUrl");
        } else {
            mTKMenuUrl = "menu.example";
        }

        // put a lower bound on checker frequency
        if (mJoinRefreshFrequency < 1000) {
            // For example, a server value of 500 becomes 1000, while the 15000 default is already
            // above the floor; the other intervals get no such floor.
            mJoinRefreshFrequency = 1000;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMinCheckInDistance);
        dest.writeInt(mPollFrequency);
        dest.writeInt(mJoinRefreshFrequency);
        dest.writeInt(mActiveTabRefreshRate);
        dest.writeString(mTKMenuUrl);
    }

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel pc) {
            return new Configuration(pc);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    private Configuration(Parcel pc) {
        // The read order must match writeToParcel exactly.
        mMinCheckInDistance = pc.readInt();
        mPollFrequency = pc.readInt();
        mJoinRefreshFrequency = pc.readInt();
        mActiveTabRefreshRate = pc.readInt();
        mTKMenuUrl = pc.readString();
    }

    public int getActiveTabRefreshRate() {
        return mActiveTabRefreshRate;
    }

    public int getCheckInDistance() {
        return mMinCheckInDistance;
    }

    public String getTKUrl() {
        return mTKMenuUrl;
    }

    public int getPollFrequency() {
        return mPollFrequency;
    }

    public int getJoinRefreshFrequency() {
        return mJoinRefreshFrequency;
    }
}
