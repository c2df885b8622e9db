/*
 * Holds one receipt's raw timestamp text, id, total and Restaurant, built directly, from JSON or
 * from a parcel. The timestamp stays a string until getDate parses it on demand. Every constructor
 * sets a Restaurant, so getRestaurant is not null for objects built from JSON or by the
 * four-argument constructor.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Receipt implements Parcelable {

    private String mDate = "";
    private String mId = "";
    private double mTotal = 0;
    private Restaurant mRestaurant = null;

    /**
     * The restaurant is given only the supplied name as the second of its three string arguments,
     * with the other two left empty.
     */
    public Receipt(String date, String id, double total, String restName)
    {
        mDate = date;
        mId = id;
        mTotal = total;
        mRestaurant = new Restaurant("", restName, "");
    }

    public Receipt(JSONObject receipt)
    {
        mDate = receipt.optString("date");
        mId = receipt.optString("id");
        // optDouble returns NaN, not 0, when "total" is missing or not numeric.
        mTotal = receipt.optDouble("total");

        if (receipt.has("restaurant"))   // TODO what to do if no restaurant data or key?
            mRestaurant = new Restaurant(receipt.optJSONObject("restaurant"));
        else
            mRestaurant = new Restaurant("", "", "");
    }

    private Receipt(Parcel in)
    {
        mDate                 = in.readString();
        mId                   = in.readString();
        mTotal                = in.readDouble();
        // Restaurant's class loader lets the parcel find the nested object's CREATOR from the
        // class name writeParcelable stored.
        mRestaurant           = in.readParcelable(Restaurant.class.getClassLoader());
    }


    public Date getDate() {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe; it
        // parses with the default locale and time zone rules.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date date = null;
        try {
            // Pattern letter Z expects an offset like +0000, so a trailing UTC "Z" is rewritten
            // first. The text must include the .SSS milliseconds; without them, or with an empty
            // string, parsing fails and the method returns null.
            date = format.parse(mDate.replace("Z", "+0000"));
        } catch (ParseException e) {

        }
        return date;

    }

    public String getId() {
        return mId;
    }

    public double getTotal() {
        return mTotal;
    }

    public Restaurant getRestaurant() {

        return mRestaurant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        dest.writeString(mId);
        dest.writeDouble(mTotal);
        // writeParcelable records the Restaurant's class name before its data, which the
        // readParcelable call in the Parcel constructor relies on.
        dest.writeParcelable(mRestaurant, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Parcelable.Creator<Receipt> CREATOR = new Parcelable.Creator<Receipt>() {
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in);
        }

        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };
}
