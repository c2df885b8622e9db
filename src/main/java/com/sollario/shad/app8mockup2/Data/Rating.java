/*
 * Represents a single star-rating tag with an id, a display name and an integer descriptor. When
 * the user's locale reads as French and the tag has an "fr" entry, that text replaces the default
 * name. RatingLists uses the descriptor to group these tags.
 */
package com.sollario.shad.app8mockup2.Data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.shad.app8mockup2.Util.LocaleUtil;

import java.util.Locale;

import org.json.JSONObject;

public class Rating implements Parcelable {
    String mId = null;
    String mName = null;
    int mDescriptor = 0;

    /**
     * Reads id, name and descriptor in the same order writeToParcel writes them.
     */
    public Rating(Parcel in)
    {
        mId = in.readString();
        mName = in.readString();
        mDescriptor = in.readInt();
    }

    public Rating(JSONObject starRatingTag, Context context)
    {
        mId = starRatingTag.optString("id");
        mName = starRatingTag.optString("name");
        mDescriptor = starRatingTag.optInt("descriptor");

        Locale userLocale = LocaleUtil.getLocale(context);

        // The substring test widens the match beyond the two constants, so a locale such as
        // "fr_CH" also counts as French.
        boolean isFrench = userLocale.equals(Locale.FRENCH) || userLocale.equals(Locale.CANADA_FRENCH) || userLocale.toString().contains("fr");

        if(isFrench)
        {
            // Without an "fr" key the name keeps its "name" value, even for French users.
            if(starRatingTag.has("fr"))
                mName = starRatingTag.optString("fr");
        }
    }

    public String getId()
    {
        return  mId;
    }

    public String getName()
    {
        return mName;
    }

    public int getDescriptor() { return mDescriptor; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeInt(mDescriptor);
    }

    public static final Parcelable.Creator<Rating> CREATOR = new Parcelable.Creator<Rating>() {
        public Rating createFromParcel(Parcel in) {
            return new Rating(in);
        }

        public Rating[] newArray(int size) {
            return new Rating[size];
        }
    };
}
