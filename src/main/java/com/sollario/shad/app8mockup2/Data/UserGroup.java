/*
 * Holds one group's name, created and modified timestamps, id and image URL as strings. It is
 * built from a JSON object or restored from a Parcel, and exposes them only through getters.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserGroup implements Parcelable{

    private String mName = "";
    private String mCreatedAt = "";
    private String mModifiedAt = "";
    private String mId = "";
    private String mImageUrl = "";

    /**
     * Reads the five strings in the order writeToParcel writes them. Both methods must change
     * together.
     */
    private UserGroup(Parcel in) {
        this.mName = in.readString();
        this.mCreatedAt = in.readString();
        this.mModifiedAt = in.readString();
        this.mId = in.readString();
        this.mImageUrl = in.readString();
    }

    /**
     * Every missing key leaves an empty string. The image URL comes from the "image" key.
     */
    public UserGroup(JSONObject group) {
        mName = group.optString("name");
        mCreatedAt = group.optString("createdAt");
        mModifiedAt = group.optString("modifiedAt");
        mId = group.optString("id");
        mImageUrl = group.optString("image");
    }

    public static final Creator<UserGroup> CREATOR = new Creator<UserGroup>() {
        @Override
        public UserGroup createFromParcel(Parcel in) {
            return new UserGroup(in);
        }

        @Override
        public UserGroup[] newArray(int size) {
            return new UserGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        parcel.writeString(mCreatedAt);
        parcel.writeString(mModifiedAt);
        parcel.writeString(mId);
        parcel.writeString(mImageUrl);
    }

    public String getName() {
        return mName;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getModifiedAt() {
        return mModifiedAt;
    }

    public String getId() {
        return mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
