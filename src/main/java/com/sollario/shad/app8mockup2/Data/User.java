/*
 * Holds one account's token, id, account type, profile fields, roles, payment options, groups, tip
 * and open session, and carries them between Android components as a Parcel. The two JSON
 * constructors that take a Context fill the identity fields and hand a profile object to
 * getUserDetails, which parses payment methods, roles, groups, contact fields, tip and session.
 * The login-response constructor also hands type, id and token to App8UserCacheManager. isTester
 * and isSuspended only scan the parsed roles. writeToParcel and the private Parcel constructor
 * must list the fields in the same order.
 */
package com.sollario.shad.app8mockup2.Data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Parcelable {

    private String mToken = "";
    private String mUserId = "";
    /**
     * Only the token-and-id constructor keeps this default; the JSON constructors and the Parcel
     * constructor overwrite it.
     */
    private String mAccountType = "APP8_ACCOUNT";
    private ArrayList<PaymentOption> mPayOpts = new ArrayList<PaymentOption>();
    private ArrayList<UserGroup> mUserGroup = new ArrayList<UserGroup>();
    private String mEmail = "";
    private String mFirstName = "";
    private String mLastName = "";
    private String mImgUrl = "";
    private BigDecimal mTip = BigDecimal.ZERO;
    private String mPhoneNumber = "";
    /**
     * Stays empty until getUserDetails runs or a Parcel supplies it. The token-and-id constructor
     * leaves it empty.
     */
    private ArrayList<String> mRoles = new ArrayList<>();

    /**
     * Stays null unless a non-null "session" is parsed, setActiveSession is called or a Parcel
     * carries one.
     */
    private Session mActiveSession = null;

    /**
     * Every other field keeps its initial value, so roles are empty and isTester and isSuspended
     * both return false.
     */
    public User(String token, String id) {
        mToken = token;
        mUserId = id;
    }

    /**
     * The id and the profile fields come from the same object; a missing "id" leaves an empty id.
     * Nothing is cached here.
     */
    public User(String token, JSONObject jsonObject, Context context, String accountType) {
        mToken = token;
        mUserId = jsonObject.optString("id");
        this.mAccountType = accountType;
        getUserDetails(jsonObject, context);
    }

    /**
     * Expects a login-response shape: "id" holds the token, "userId" the user id and "user" the
     * profile object.
     */
    public User(JSONObject jsonObject, Context context, String accountType) {
        // If "id" is missing, both token and id keep their empty defaults; if only "userId" is
        // missing, the token is set and the id stays empty. The exception is swallowed either way.
        try {
            mToken = jsonObject.getString("id");
            mUserId = jsonObject.getString("userId");
        } catch (JSONException ex) {
        }

        // Without a "user" object, no profile field is filled and roles stay empty.
        JSONObject userDetailsJson = jsonObject.optJSONObject("user");
        if (userDetailsJson != null)
            getUserDetails(userDetailsJson, context);

        this.mAccountType = accountType;

        // Runs after the reads above, so the cache receives whatever they produced, empty strings
        // included.
        App8UserCacheManager.cacheUserType(context, accountType);
        App8UserCacheManager.cacheUserId(context, mUserId);
        App8UserCacheManager.cacheUserToken(context, mToken);
    }

    /**
     * Appends to mPayOpts and mUserGroup but replaces mRoles. In this class only the constructors
     * call it, each at most once, so the lists start empty.
     */
    private void getUserDetails(JSONObject userDetails, Context context){

        JSONObject paymentProfile = userDetails.optJSONObject("paymentProfile");
        if (paymentProfile != null) {
            JSONArray paymentMethods = paymentProfile.optJSONArray("paymentMethods");

            // The null test in the loop condition skips a missing or non-array paymentMethods
            // entry.
            for (int i = 0; paymentMethods != null && i < paymentMethods.length(); i++) {
                PaymentOption paymentOption = new PaymentOption(paymentMethods.optJSONObject(i), context);
                mPayOpts.add(paymentOption);
            }
        }

        // Replaces rather than clears, so roles from a previous parse are dropped.
        mRoles = new ArrayList<>();
        JSONArray roles = userDetails.optJSONArray("roles");

        if (roles != null) {
            for (int i = 0; i < roles.length(); i++) {
                mRoles.add(roles.optString(i));
            }
        }

        JSONArray userGroup = userDetails.optJSONArray("userGroups");
        // optJSONArray already yields null for a JSON null, so the isNull test only repeats that
        // guard.
        if (userGroup != null && !userDetails.isNull("userGroups")) {
            for (int i = 0; i < userGroup.length(); i++) {
                mUserGroup.add(new UserGroup(userGroup.optJSONObject(i)));
            }
        }

        // A present socialEmail wins even when its value is empty. email is read only when
        // socialEmail is absent. With neither key, mEmail keeps its empty default.
        if (userDetails.has("socialEmail"))
            mEmail = userDetails.optString("socialEmail");
        else if (userDetails.has("email"))
            mEmail = userDetails.optString("email");

        // optString returns an empty string for a missing key, so these fields never become null
        // here.
        mLastName = userDetails.optString("lastName");
        mFirstName = userDetails.optString("firstName");
        mImgUrl = userDetails.optString("imageUrl");
        // Stored as received, while setTip scales its input by 1/100. Without one the tip is 0.
        mTip = new BigDecimal(userDetails.optString("tipPercentage", "0"));
        mPhoneNumber = userDetails.optString("phoneNumber");

        if (userDetails.has("session") && !userDetails.isNull("session")) {
            JSONObject sessionJson = userDetails.optJSONObject("session");
            mActiveSession = new Session(sessionJson);
        }
    }

    /**
     * Matches exactly and is case-sensitive, so a "Tester" role returns false; with no roles, the
     * result is false.
     */
    public Boolean isTester(){

        for(String role: mRoles){
            if(role.equals("tester"))
                return true;
        }

        return false;
    }

    public Boolean isSuspended() {
        for(String role: mRoles){
            if(role.equals("suspended"))
                return true;
        }

        return false;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * Always joins with one space; for first name "Ann" and an empty last name, the result is "Ann
     * ".
     */
    public String getFullName() {
        return mFirstName + " " + mLastName;
    }


    /**
     * Takes the upper-cased first letter of each non-empty name. "ann" and "lee" give "AL", "ann"
     * alone gives "A", and two empty names give "".
     */
    public String getInitial() {
        StringBuilder initial = new StringBuilder("");
        if (mFirstName.length() > 0) {
            initial.append(Character.toUpperCase(mFirstName.charAt(0)));
        }

        if (mLastName.length() > 0) {
            initial.append(Character.toUpperCase(mLastName.charAt(0)));
        }

        return initial.toString();
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    /**
     * Treats the input as a percent: "15" gives 0.15 and "12.5" gives 0.125. Dividing by 100
     * always terminates, so divide cannot throw here, but new BigDecimal throws
     * NumberFormatException on non-numeric text.
     */
    public void setTip(String tip) {
        mTip = (new BigDecimal(tip)).divide(new BigDecimal(100));
    }

    public BigDecimal getTip() {
        return mTip;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * Returns the list itself, so changes a caller makes show up in this User and in its next
     * Parcel.
     */
    public ArrayList<UserGroup> getUserGroup(){
        return mUserGroup;
    }

    public String getToken() {
        return mToken;
    }

    public String getID() {
        return mUserId;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public void setAccountType(String accountType) {
        this.mAccountType = accountType;
    }

    public void setPayOptions(ArrayList<PaymentOption> payOptions) {
        mPayOpts = payOptions;
    }

    public ArrayList<PaymentOption> getPayOptions() {
        return mPayOpts;
    }

    public void setActiveSession(Session session) {
        mActiveSession = session;
    }

    public Session getActiveSession() {
        return mActiveSession;
    }

    /* Parcelable */

    private User(Parcel in) {
        // Reads in the exact order writeToParcel writes. Adding or moving a field means changing
        // both places together, or every later field is read from the wrong slot.
        this.mToken = in.readString();
        this.mUserId = in.readString();
        this.mAccountType = in.readString();
        this.mPayOpts = in.readArrayList(PaymentOption.class.getClassLoader());
        this.mUserGroup = in.readArrayList(UserGroup.class.getClassLoader());
        this.mEmail = in.readString();
        this.mLastName = in.readString();
        this.mFirstName = in.readString();
        this.mImgUrl = in.readString();
        // The tip travels as its toString form, so new BigDecimal restores both value and scale.
        this.mTip = new BigDecimal(in.readString());
        this.mPhoneNumber = in.readString();
        this.mRoles = in.readArrayList(String.class.getClassLoader());
        this.mActiveSession = in.readParcelable(Session.class.getClassLoader());
    }

    /**
     * Android uses this static CREATOR to rebuild a User from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<User> CREATOR
            = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mToken);
        dest.writeString(mUserId);
        dest.writeString(this.mAccountType);
        dest.writeList(mPayOpts);
        dest.writeList(mUserGroup);
        dest.writeString(mEmail);
        dest.writeString(mLastName);
        dest.writeString(mFirstName);
        dest.writeString(mImgUrl);
        dest.writeString(mTip.toString());
        dest.writeString(mPhoneNumber);
        dest.writeList(mRoles);
        // A null session is written as null and comes back as null through readParcelable.
        dest.writeParcelable(mActiveSession, PARCELABLE_WRITE_RETURN_VALUE);
    }
}
