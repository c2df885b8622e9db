/*
 * Holds a restaurant's loyalty program numbers: expiry days, minimum redeemable points, points per
 * dollar and point chunk size. It reads them from the "loyaltyProgram" object inside a
 * restaurant's JSON or from a Parcel. getLoyaltyDollarsConversion derives a dollar figure from the
 * chunk size and the points rate.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RestaurantLoyaltyConfig implements Parcelable {

    private int mLoyaltyExpiry = 0;
    private int mLoyaltyMinimumRedeem = 0;
    private int mLoyaltyPointsPerDollar = 0;
    private int mLoyaltyPointsChunk = 0;

    /**
     * Expects the whole restaurant object. Without a loyaltyProgram key all four values stay 0,
     * and any missing inner key gives 0 through optInt.
     */
    public RestaurantLoyaltyConfig(JSONObject jsonObject) {

        if (jsonObject.has("loyaltyProgram")) {
            JSONObject loyaltyObject = jsonObject.optJSONObject("loyaltyProgram");
            mLoyaltyExpiry = loyaltyObject.optInt("expirationDays");
            mLoyaltyMinimumRedeem = loyaltyObject.optInt("minimumPointsRedeemable");
            mLoyaltyPointsChunk = loyaltyObject.optInt("pointChunks");
            mLoyaltyPointsPerDollar = loyaltyObject.optInt("pointsPerDollar");
        }

        
    }

    /**
     * Reads the four ints in the same order writeToParcel writes them.
     */
    private RestaurantLoyaltyConfig(Parcel in) {
        mLoyaltyExpiry = in.readInt();
        mLoyaltyMinimumRedeem = in.readInt();
        mLoyaltyPointsPerDollar = in.readInt();
        mLoyaltyPointsChunk = in.readInt();
    }


    public static final Creator<RestaurantLoyaltyConfig> CREATOR = new Creator<RestaurantLoyaltyConfig>()
    {
        @Override
        public RestaurantLoyaltyConfig createFromParcel(Parcel in)
        {
            return new RestaurantLoyaltyConfig(in);
        }


        @Override
        public RestaurantLoyaltyConfig[] newArray(int size)
        {
            return new RestaurantLoyaltyConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLoyaltyExpiry);
        dest.writeInt(mLoyaltyMinimumRedeem);
        dest.writeInt(mLoyaltyPointsPerDollar);
        dest.writeInt(mLoyaltyPointsChunk);
    }

    public int getLoyaltyExpiry() {
        return mLoyaltyExpiry;
    }

    public int getLoyaltyMinimumRedeem() {
        return mLoyaltyMinimumRedeem;
    }

    public int getLoyaltyPointsPerDollar() {
        return mLoyaltyPointsPerDollar;
    }

    public int getLoyaltyPointsChunk() {
        return mLoyaltyPointsChunk;
    }

    /**
     * Uses integer division, which truncates; for example, 100 points per chunk at 10 points per
     * dollar gives 10, and 25 at 10 gives 2. The zero check avoids an ArithmeticException and
     * returns 0 instead.
     */
    public int getLoyaltyDollarsConversion() {
        if (mLoyaltyPointsPerDollar == 0) {
            return 0;
        }
        return (mLoyaltyPointsChunk / mLoyaltyPointsPerDollar);
    }
}
