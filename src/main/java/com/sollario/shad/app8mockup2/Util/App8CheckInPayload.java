/*
 * Carries a Restaurant through a Parcel, for example between Android components, and later passes
 * it with a User to CheckInRequestController.doCheckInRequest. Writing and reading handle just
 * this one restaurant field, so both sides must stay in step.
 */
package com.sollario.shad.app8mockup2.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.shad.app8mockup2.Controller.CheckInRequestController;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.User;

public class App8CheckInPayload implements Parcelable {

    private Restaurant mCurrRestaurant = null;

    /**
     * Reads the restaurant with Restaurant's class loader, matching the single writeParcelable
     * call in writeToParcel.
     */
    private App8CheckInPayload(Parcel in){
        mCurrRestaurant = in.readParcelable(Restaurant.class.getClassLoader());
    }

    public static final Creator<App8CheckInPayload> CREATOR = new Creator<App8CheckInPayload>() {
        public App8CheckInPayload createFromParcel(Parcel in) {
            return new App8CheckInPayload(in);
        }

        public App8CheckInPayload[] newArray(int size) {
            return new App8CheckInPayload[size];
        }
    };

    public App8CheckInPayload(Restaurant restaurant) {
        mCurrRestaurant = restaurant;
    }

    public void executeCheckIn(CheckInRequestController controller, User user)
    {
        controller.doCheckInRequest(mCurrRestaurant, user);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mCurrRestaurant, PARCELABLE_WRITE_RETURN_VALUE);
    }
}
