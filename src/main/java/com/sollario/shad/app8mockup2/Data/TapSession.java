/*
 * A Session whose user tab is a TapTab built from the same session JSON. The tab carries the table
 * number that was queried. Sessions flagged "mine" are marked as pay-later orders for that table.
 * The id-only constructor makes a placeholder with no tab data, and parcelling adds nothing beyond
 * Session's fields.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;

import org.json.JSONObject;

public class TapSession extends Session {

    public TapSession(JSONObject jsonObject, User myUser, String queriedTableNum, Restaurant currRestaurant) {
        super(jsonObject);

        mUserTab = new TapTab(jsonObject, myUser, queriedTableNum);
        mSessionRestaurant = currRestaurant;
        // optBoolean is false when the key is missing, so only sessions explicitly marked mine
        // become pay-later orders.
        if (jsonObject.optBoolean("mine"))   {
            mPayLaterMenuOrder = true;
            mPayLaterMenuOrderTableNum = queriedTableNum;
        }
    };

    public TapSession(String sessionID) {
        super(sessionID, null, null);
    }



    private TapSession(Parcel in) {
        super(in);
    }

    /**
     * Returns null when the user tab is not a TapTab.
     */
    public TapTab getTapTab(){
        if (mUserTab instanceof TapTab) {
            return (TapTab) mUserTab;
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<TapSession> CREATOR = new Creator<TapSession>() {
        @Override
        public TapSession createFromParcel(Parcel in) {
            return new TapSession(in);
        }

        @Override
        public TapSession[] newArray(int size) {
            return new TapSession[size];
        }
    };
}
