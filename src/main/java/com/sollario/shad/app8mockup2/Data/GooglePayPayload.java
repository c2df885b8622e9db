/*
 * Carries a payment total in whole cents together with its restaurant, for passing between Android
 * components; the parcel holds the restaurant first and then the total.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class GooglePayPayload implements Parcelable {

    /**
     * Whole cents, so 12.34 is held as 1234.
     */
    private int mCurrTotalInCents = 0;
    private Restaurant mCurrRestaurant = null;

    public GooglePayPayload(int totalInCents, Restaurant restaurant) {
        mCurrRestaurant = restaurant;
        mCurrTotalInCents = totalInCents;
    }

    public int getCurrTotalInCents() {
        return mCurrTotalInCents;
    }

    public Restaurant getCurrRestaurant() {
        return mCurrRestaurant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mCurrRestaurant, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(mCurrTotalInCents);
    }

    public static final Creator<GooglePayPayload> CREATOR = new Creator<GooglePayPayload>() {
        @Override
        public GooglePayPayload createFromParcel(Parcel pc) {
            return new GooglePayPayload(pc);
        }

        @Override
        public GooglePayPayload[] newArray(int size) {
            return new GooglePayPayload[size];
        }
    };

    /**
     * The read order must match writeToParcel: restaurant first, then the total.
     */
    private GooglePayPayload(Parcel pc) {
        mCurrRestaurant = pc.readParcelable(UserTip.class.getClassLoader());
        mCurrTotalInCents = pc.readInt();
    }

}
