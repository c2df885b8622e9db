/*
 * Groups the sessions open at one restaurant table. A TableTab is built empty for a restaurant and
 * table, from a JSON object holding a restaurant and a sessions array, or from a Parcel. The
 * restaurant is settled before the sessions are built because each TapSession receives it.
 * Placeholder sessions can be appended later by id alone.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableTab implements Parcelable {

    ArrayList<TapSession> mAllSessions = null;
    String mTableNum = null;
    Restaurant mCurrRestaurant = null;
    /**
     * Reads in the same order writeToParcel writes: sessions, table number, restaurant.
     */
    private TableTab(Parcel in) {
        mAllSessions = in.readArrayList(TapSession.class.getClassLoader());
        mTableNum = in.readString();
        mCurrRestaurant = in.readParcelable(Restaurant.class.getClassLoader());
    }
    public TableTab(Restaurant currRestaurant, String tableNum) {
        mAllSessions = new ArrayList<>();
        mTableNum = tableNum;
        mCurrRestaurant = currRestaurant;
    }
    public TableTab(JSONObject jsonObject, User myUser) {
        JSONArray array = jsonObject.optJSONArray("sessions");
        // Empty string when tableNum is absent.
        mTableNum = jsonObject.optString("tableNum");
        if (jsonObject.has("restaurant")) {
            mCurrRestaurant = new Restaurant(jsonObject.optJSONObject("restaurant"));
        } else {
            // An empty restaurant stands in when none is sent, so sessions are never handed a null
            // restaurant from this path.
            mCurrRestaurant = new Restaurant("","","");
        }
        updateTabsWithJson(array, myUser, mTableNum);
    }
    /**
     * Replaces the whole list rather than merging, and a null array leaves it empty. Each session
     * gets this table's restaurant and the given table number.
     */
    public void updateTabsWithJson(JSONArray tabsArry, User myUser, String tableNum) {
        mAllSessions = new ArrayList<TapSession>();
        if (tabsArry != null) {
            for (int i = 0; i < tabsArry.length(); i++) {
                JSONObject tabArrayItem = tabsArry.optJSONObject(i);
                TapSession newTapSession = new TapSession(tabArrayItem, myUser, tableNum, mCurrRestaurant);
                mAllSessions.add(newTapSession);
            }
        }
    }


    public ArrayList<TapSession> getAllSessions(){
        return mAllSessions;
    }


    public static final Parcelable.Creator<TableTab> CREATOR = new Parcelable.Creator<TableTab>() {
        @Override
        public TableTab createFromParcel(Parcel parcel) {
            return new TableTab(parcel);
        }

        @Override
        public TableTab[] newArray(int i) {
            return new TableTab[i];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }


    public String getTableNumber() {
        return mTableNum;
    }
    public Restaurant getRestaurant() {
        return mCurrRestaurant;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mAllSessions);
        dest.writeString(mTableNum);
        dest.writeParcelable(mCurrRestaurant, PARCELABLE_WRITE_RETURN_VALUE);
    }

    /**
     * Appends after any existing sessions, with one placeholder per id and duplicates kept as
     * given.
     */
    public void appendNewTabPlaceHolders(ArrayList<String> sessionIDs) {
        for (String sessionID: sessionIDs) {
            mAllSessions.add(new TapSession(sessionID));
        }
    }

}
