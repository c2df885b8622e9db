/*
 * Groups star-rating tags from JSON into lists keyed by each tag's descriptor number, alongside a
 * receipt id and an image URL. The constructor accepts either an object that wraps the data in
 * "starRatingConfig" or a flat object that carries "receiptId" itself. For parceling,
 * writeToParcel sends the map size and then each key with its list, and the private constructor
 * rebuilds the map from that count.
 */
package com.sollario.shad.app8mockup2.Data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatingLists implements Parcelable {

    /**
     * Maps a Rating's descriptor to every tag with that descriptor, in JSON order.
     */
    HashMap<Integer, ArrayList<Rating> > mKeywordLists = null;
    String mReceiptId = null;
    String mImageUrl = null;

    public RatingLists(JSONObject ratings, Context context)
    {
        mKeywordLists = new HashMap<>();
        // Set before any early return, so an input with no usable data yields "" for the receipt
        // id, an empty map and a null image URL.
        mReceiptId = "";
        JSONObject ratingsData = ratings.optJSONObject("starRatingConfig");

        // With no "starRatingConfig" object, the top-level object is used only if it has
        // "receiptId"; otherwise construction stops here, so {} gives an empty result.
        if(ratingsData == null) {
            if(ratings.has("receiptId"))
                ratingsData = ratings;
            else
                return;
        }

        mReceiptId = ratingsData.optString("receiptId");
        mImageUrl = ratingsData.optString("image");

        JSONArray starTags = ratingsData.optJSONArray("starRatingTags");

        // Missing tags keep the receipt id and image already read but leave the map empty.
        if(starTags == null)
        {
            return;
        }

        for(int i = 0; i < starTags.length(); ++i)
        {
            JSONObject currentObj = starTags.optJSONObject(i);

            // optJSONObject returns null for elements that are not objects, and those are skipped
            // rather than parsed.
            if(currentObj == null)
                continue;

            Rating rating = new Rating(currentObj, context);

            // Tags with descriptors 5, 5 and 3 give key 5 with two ratings and key 3 with one.
            if(!mKeywordLists.containsKey(rating.getDescriptor()))
                mKeywordLists.put(rating.getDescriptor(), new ArrayList<Rating>());

            mKeywordLists.get(rating.getDescriptor()).add(rating);
        }
    }

    private RatingLists(Parcel in)
    {
        // The count written first tells the loop how many key and list pairs follow.
        int size = in.readInt();

        mKeywordLists = new HashMap<Integer, ArrayList<Rating>>();

        for(int i = 0; i < size; ++i)
        {
           Integer keyword = in.readInt();
           mKeywordLists.put(keyword, in.readArrayList(Rating.class.getClassLoader()));

        }

        mReceiptId = in.readString();
        mImageUrl = in.readString();
    }

    /**
     * A present key returns the stored list itself, so changes by the caller alter this object; a
     * missing key returns a new empty list that is not stored in the map.
     */
    public ArrayList<Rating> getRatings(int descriptorType)
    {
        if(mKeywordLists.containsKey(descriptorType))
            return mKeywordLists.get(descriptorType);

        return new ArrayList<>();
    }

    public String getReceiptId()
    {
        return mReceiptId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // HashMap iteration order is unspecified, but that does not matter because the reader puts
        // each pair back into a new map by key.
        dest.writeInt(mKeywordLists.size());

        Iterator it = mKeywordLists.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();

            dest.writeInt((Integer) entry.getKey());
            dest.writeList((ArrayList<Rating>) entry.getValue());
        }

        dest.writeString(mReceiptId);
        dest.writeString(mImageUrl);
    }

    public String getImageUrl()
    {
        return mImageUrl;
    }

    public static final Parcelable.Creator<RatingLists> CREATOR = new Parcelable.Creator<RatingLists>() {
        public RatingLists createFromParcel(Parcel in) {
            return new RatingLists(in);
        }

        public RatingLists[] newArray(int size) {
            return new RatingLists[size];
        }
    };
}
