/*
 * Represents a promotion or reward entry with an id, title, description and a list of user groups
 * parsed from JSON. The PROMO or REWARD type is supplied by the caller rather than read from the
 * JSON. getPromoGroup picks the group used for display, and the object is parceled field by field
 * with the type sent as its constant name.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Promo implements Parcelable {

    public enum PROMO_TYPE {PROMO, REWARD};

    private String mID = "";
    private String mDesc = "";
    private String mTitle = "";
    private PROMO_TYPE mType;
    private ArrayList<UserGroup> mRewardGroups = null;

    public Promo(JSONObject promo, PROMO_TYPE type)
    {
        mID = promo.optString("id");
        mDesc = promo.optString("description");
        mTitle = promo.optString("title");
        mType = type;

        // Created before the JSON check, so the list is never null after this constructor and is
        // simply empty when "userGroups" is missing.
        mRewardGroups = new ArrayList<UserGroup>();
        JSONArray rewardGroups = promo.optJSONArray("userGroups");

        if (rewardGroups != null)
        {
            for (int i=0; i < rewardGroups.length(); i++)
                mRewardGroups.add(new UserGroup(rewardGroups.optJSONObject(i)));
        }
    }

    private Promo(Parcel in)
    {
        mID = in.readString();
        mDesc = in.readString();
        mTitle = in.readString();
        // The type travels as its name; valueOf throws IllegalArgumentException if the text does
        // not match a constant of PROMO_TYPE.
        mType = PROMO_TYPE.valueOf(in.readString());
        mRewardGroups = in.readArrayList(UserGroup.class.getClassLoader());
    }


    /**
     * Walks the groups in JSON order and returns the first whose image URL is not the empty
     * string; it returns null when the list is empty or every URL is empty.
     */
    public UserGroup getPromoGroup()
    {
        for (UserGroup g : mRewardGroups)
        {
            if (!g.getImageUrl().equals(""))
                return g;
        }

        return null;
    }

    public PROMO_TYPE getType()
    {
        return  mType;
    }


    public String getDescription()
    {
        return  mDesc;
    }

    public String getTitle()
    {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mDesc);
        dest.writeString(mTitle);
        dest.writeString(mType.name());
        dest.writeList(mRewardGroups);
    }


    public static final Parcelable.Creator<Promo> CREATOR = new Parcelable.Creator<Promo>() {
        public Promo createFromParcel(Parcel in) {
            return new Promo(in);
        }

        public Promo[] newArray(int size) {
            return new Promo[size];
        }
    };
}
