/*
 * Holds app-wide state in one place: the signed-in user, receipts, configuration, tip choice,
 * known restaurants, a pending deep link, a suspended-notice flag and the current screen. The
 * active session is not stored here; it is read from and written to the current user. Setting a
 * user also registers that user for app notifications. Parcelling covers every field except the
 * restaurant list and restores the screen by its enum name.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;

import java.util.ArrayList;

public class DataModelHolder implements Parcelable {
    private User mCurrentUser = null;
    private ArrayList<Receipt> mReceiptList = new ArrayList<>();
    private Configuration mConfiguration = new Configuration();
    private UserTip mUserTip = null;
    /**
     * Not parcelled, so it is null after restoring from a parcel until setRestaurants is called
     * again.
     */
    private ArrayList<Restaurant> mRestaurants = null;
    private DeepLinkPayload mDeepLink = null;
    private boolean mSuspendedNotified = false;
    private SCREEN_ID mCurrScreenID = SCREEN_ID.BASE_SCREEN;

    public DataModelHolder() {
        super();
    }

    public void setCurrentScreenID(SCREEN_ID val) {
        mCurrScreenID = val;
    }

    public SCREEN_ID getCurrentScreenID() {
        return mCurrScreenID;
    }

    public void setRestaurants(ArrayList<Restaurant> val) {
        mRestaurants = val;
    }

    /**
     * Linear search that returns the first restaurant whose ID equals the argument, or null; each
     * stored restaurant's ID must be non-null.
     */
    public Restaurant getRestaurant(String restaurantID) {
        if (mRestaurants == null) {
            return null;
        }
        for (Restaurant restaurant : mRestaurants) {
            if (restaurant.getID().equals(restaurantID)) {
                return restaurant;
            }
        }
        return null;
    }

    /**
     * The user is stored first because setActiveSession works on mCurrentUser; passing null clears
     * the user and skips both the session step and notification registration.
     */
    public void setUser(User val) {
        mCurrentUser = val;
        if (mCurrentUser != null) {
            setActiveSession(mCurrentUser.getActiveSession());
            App8App.getApp().registerAppNotificationsForUser(mCurrentUser);
        }
    }

    public UserTip getUserTip() {
        return mUserTip;
    }

    public void setUserTip(UserTip val) {
        mUserTip = val;
    }

    public void setSuspendedNotified(boolean val) {
        mSuspendedNotified = val;
    }

    public boolean getSuspendedNotified() {
        return mSuspendedNotified;
    }

    public DeepLinkPayload getDeepLinkPayload() {
        return mDeepLink;
    }

    public void setDeepLink(DeepLinkPayload val) {
        mDeepLink = val;
    }

    public User getUser() {
        return mCurrentUser;
    }

    /**
     * Does nothing while no user is set.
     */
    public void setActiveSession(Session val) {
        if (mCurrentUser != null)
            mCurrentUser.setActiveSession(val);
    }

    public Session getActiveSession() {
        if (mCurrentUser != null) {
            return mCurrentUser.getActiveSession();
        }
        else {
            return null;
        }
    }

    public ArrayList<Receipt> getReceipts() {
        return mReceiptList;
    }

    public void setReceipts(ArrayList<Receipt> val) {
        mReceiptList = val;
    }

    public void setConfiguration(Configuration val) {
        mConfiguration = val;
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in the Parcel constructor, so both must change
        // together.
        dest.writeParcelable(getUser(), PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeList(mReceiptList);
        dest.writeParcelable(getConfiguration(), PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(mUserTip, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(mDeepLink, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeByte((byte)(mSuspendedNotified ? 1 : 0));
        // The screen is stored by enum name; valueOf on the read side throws if the name is not a
        // constant.
        dest.writeString(mCurrScreenID.name());
    }

    public static final Creator<DataModelHolder> CREATOR = new Creator<DataModelHolder>() {
        @Override
        public DataModelHolder createFromParcel(Parcel pc) {
            return new DataModelHolder(pc);
        }

        @Override
        public DataModelHolder[] newArray(int size) {
            return new DataModelHolder[size];
        }
    };

    private DataModelHolder(Parcel pc) {
        // Restores the user directly instead of through setUser, so notifications are not
        // registered again here.
        mCurrentUser = pc.readParcelable(User.class.getClassLoader());
        mReceiptList = pc.readArrayList(Receipt.class.getClassLoader());
        mConfiguration = pc.readParcelable(Configuration.class.getClassLoader());
        mUserTip = pc.readParcelable(UserTip.class.getClassLoader());
        mDeepLink = pc.readParcelable(DeepLinkPayload.class.getClassLoader());
        mSuspendedNotified = pc.readByte() != 0;
        mCurrScreenID = SCREEN_ID.valueOf(pc.readString());
    }
}
