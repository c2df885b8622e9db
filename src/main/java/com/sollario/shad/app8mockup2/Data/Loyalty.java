/*
 * Holds loyalty balances and one transaction's points used, dollars used and points accrued, read
 * from a server JSON object and passed between Android components as a Parcelable. Values are set
 * once, either by the JSON constructor or by CREATOR rebuilding from a parcel, and the getters
 * only read them. writeToParcel and the private Parcel constructor share a fixed order of six
 * ints, so a field added to one must be added at the same position in the other.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Loyalty implements Parcelable {

    /**
     * Every field starts at 0, so a missing key, a missing sub-object or a null JSON argument
     * leaves that value at 0.
     */
    private int mLoyaltyTotalPoints             = 0;
    private int mLoyaltyAvailablePoint          = 0;
    private int mLoyaltyTotalAvailableDollars   = 0;
    private int mLoyaltyPointsUsed              = 0;
    private int mLoyaltyDollarsUsed             = 0;
    private int mLoyaltyPointsGained            = 0;

    private Loyalty(Parcel in)
    {
        // Reads the six ints in exactly the order writeToParcel writes them; any mismatch silently
        // swaps values between fields.
        mLoyaltyTotalPoints             = in.readInt();
        mLoyaltyAvailablePoint          = in.readInt();
        mLoyaltyTotalAvailableDollars   = in.readInt();
        mLoyaltyPointsUsed              = in.readInt();
        mLoyaltyDollarsUsed             = in.readInt();
        mLoyaltyPointsGained            = in.readInt();
    }

    /**
     * A null argument skips every block, giving an object whose six values are all 0.
     */
    public Loyalty(JSONObject loyaltyData) {

        if(loyaltyData != null && loyaltyData.has("points"))
            this.mLoyaltyTotalPoints = loyaltyData.optInt("points");


        // This block runs after the "points" check, so a present, non-null "loyaltyCardInfo"
        // overrides the top-level "points" with its currentPoints.
        if(loyaltyData != null && !loyaltyData.isNull("loyaltyCardInfo")) {
            JSONObject loyaltyJson = loyaltyData.optJSONObject("loyaltyCardInfo");
            mLoyaltyTotalPoints             = loyaltyJson.optInt("currentPoints");
            mLoyaltyAvailablePoint          = loyaltyJson.optInt("availableLoyaltyPoints");
            mLoyaltyTotalAvailableDollars   = loyaltyJson.optInt("availableLoyaltyDollars");
        }

        // For example {"pointsUsed":500,"pointsUsedDollarValue":5,"pointsAccrued":20} gives points
        // used 500, dollars used 5 and points gained 20.
        if(loyaltyData != null && loyaltyData.has("loyaltyTransactionRecord")) {
            JSONObject loyaltyTransactionRecord = loyaltyData.optJSONObject("loyaltyTransactionRecord");
            mLoyaltyPointsUsed      = loyaltyTransactionRecord.optInt("pointsUsed");
            // optInt truncates a fractional number, so a dollar value of 4.75 is stored as 4.
            mLoyaltyDollarsUsed     = loyaltyTransactionRecord.optInt("pointsUsedDollarValue");
            mLoyaltyPointsGained    = loyaltyTransactionRecord.optInt("pointsAccrued");
        }
    }

    public int getLoyaltyTotalPoints() {
        return mLoyaltyTotalPoints;
    }

    public int getLoyaltyAvailablePoint() {
        return mLoyaltyAvailablePoint;
    }

    public int getLoyaltyTotalAvailableDollars() {
        return mLoyaltyTotalAvailableDollars;
    }

    public int getLoyaltyPointsUsed() { return mLoyaltyPointsUsed; }

    public int getLoyaltyPointsGained() { return mLoyaltyPointsGained; }

    public int getLoyaltyDollarsUsed() {return mLoyaltyDollarsUsed; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLoyaltyTotalPoints);
        dest.writeInt(mLoyaltyAvailablePoint);
        dest.writeInt(mLoyaltyTotalAvailableDollars);
        dest.writeInt(mLoyaltyPointsUsed);
        dest.writeInt(mLoyaltyDollarsUsed);
        dest.writeInt(mLoyaltyPointsGained);
    }


    /**
     * Android uses this static CREATOR to rebuild a Loyalty from a parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<Loyalty> CREATOR = new Parcelable.Creator<Loyalty>() {
        public Loyalty createFromParcel(Parcel in) {
            return new Loyalty(in);
        }

        public Loyalty[] newArray(int size) {
            return new Loyalty[size];
        }
    };
}
