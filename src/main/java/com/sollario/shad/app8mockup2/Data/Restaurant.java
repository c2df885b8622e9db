/*
 * Holds one restaurant's details and feature flags and exposes them through getters. An instance
 * is built from a server JSON object, restored from a Parcel, or made from just an ID, name and
 * image. The JSON constructor turns boolean flags into the restaurant_type and ordering_type enums
 * and puts promos and rewards into one list. It also builds a nested Loyalty and a
 * RestaurantLoyaltyConfig. writeToParcel and the private Parcel constructor must handle the same
 * fields in the same order, so a field added to one needs the matching call at the same place in
 * the other.
 */
package com.sollario.shad.app8mockup2.Data;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.shad.app8mockup2.Util.LocaleUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Restaurant implements Parcelable
{

    private String mImageUrl = "";
    private String mName = "";
    private String mAddress = "";
    private String mDescription = "";
    private String mID = "";
    /**
     * Both stay 0.0 when the JSON has no geoPoint and for objects made with the three-argument
     * constructor.
     */
    private Double mLat = 0.0, mLong = 0.0;
    private String mGenre = "";
    /**
     * Stays -1 only for the three-argument constructor; the JSON constructor overwrites it, and
     * optInt gives 0 when "status" is missing.
     */
    private Integer mStatus = -1;
    /**
     * Holds all promos first and then all rewards, each tagged with its Promo.PROMO_TYPE.
     */
    private ArrayList<Promo> mPromos = new ArrayList<>();
    /**
     * Left null by the three-argument constructor; the JSON constructor sets it from
     * "startBillLabel".
     */
    private String mStartBillLabel = null;
    private Loyalty mLoyalty = null;
    private RestaurantLoyaltyConfig mLoyaltyConfig = null;
    private restaurant_type mRestaurantType = restaurant_type.JOINABLE;
    private String mRestaurantLogo = null;
    private Boolean mHasPromos = false;
    private Boolean mHasRewards = false;
    private String mMenuURL = "";
    /**
     * An empty value makes getMenuURL fall back to mMenuURL even for French locales.
     */
    private String mMenuFrenchURL = "";
    private boolean mEnableMultipay = false;
    private ordering_type mOrderingType = ordering_type.APP8;
    /**
     * This and mGooglePayGateway stay empty unless the googlePay object has featureEnabled set to
     * true, and hasGooglePay needs both to be non-empty.
     */
    private String mGooglePayMerchantId = "";
    private String mGooglePayGateway = "";
    private String mCurrencyCode = "";



    public enum restaurant_type
    {
        JOINABLE, TAP, CHECK_IN
    }

    public enum ordering_type
    {
        APP8, MOBILE_ORDERING_PAY_NOW, MOBILE_ORDERING_PAY_LATER
    }


    /**
     * Only the ID, name and image are set here, so the rest keep their field defaults. For
     * example, the type is JOINABLE, ordering is APP8, the currency is "" rather than CAD, and the
     * loyalty config is null.
     */
    public Restaurant(String ID, String name, String imageURL)
    {
        mName = name;
        mID = ID;
        mImageUrl = imageURL;

    }

    // Returns the menu URL for the preferred locale (French or English). Falls back to English if French item is not available.
    public String getMenuURL(Context context) {
        // Locale.equals compares language and country exactly, so only Canadian French and plain
        // "fr" match. A French locale with another country, such as France, gets the English URL.
        if (LocaleUtil.getLocale(context).equals(Locale.CANADA_FRENCH) || LocaleUtil.getLocale(context).equals(Locale.FRENCH)) {
            if (!mMenuFrenchURL.equals("")) {
                return mMenuFrenchURL;
            }
        }

        return mMenuURL;
    }


    public Restaurant(JSONObject jsonObject)
    {
        mName = jsonObject.optString("name");
        mImageUrl = jsonObject.optString("image");
        mAddress = jsonObject.optString("address");
        mDescription = jsonObject.optString("description");
        mID = jsonObject.optString("id");
        mGenre = jsonObject.optString("genre");
        mStatus = jsonObject.optInt("status");
        mMenuURL = jsonObject.optString("menuURL");
        mMenuFrenchURL = jsonObject.optString("menuURLfr");
        mEnableMultipay = jsonObject.optBoolean("enableMultipay");

        // Tap takes precedence over join, so a restaurant with both flags true becomes TAP, and
        // one with neither becomes CHECK_IN.
        if (jsonObject.optBoolean("enableTap")) {
            mRestaurantType = restaurant_type.TAP;
        } else if (jsonObject.optBoolean("enableJoin")) {
            mRestaurantType = restaurant_type.JOINABLE;
        } else {
            mRestaurantType = restaurant_type.CHECK_IN;

        }




        JSONObject geoLocation = jsonObject.optJSONObject("geoPoint");
        // org.json gives NaN when lat or lng is missing, so the location can hold NaN coordinates.
        // Without a geoPoint both stay 0.
        if (geoLocation != null) {
            mLat = geoLocation.optDouble("lat");
            mLong = geoLocation.optDouble("lng");
        }

        if (jsonObject.optString("startBillLabel") != null) {
            mStartBillLabel = jsonObject.optString("startBillLabel");
        } else {
            mStartBillLabel = "";
        }

        // Only the first entry of loyaltyCard is used; a missing or empty array leaves mLoyalty
        // null.
        JSONArray loyaltyArray = jsonObject.optJSONArray("loyaltyCard");
        if (loyaltyArray != null && loyaltyArray.length() > 0) {
            mLoyalty = new Loyalty(loyaltyArray.optJSONObject(0));
        }

        JSONArray promoArray = jsonObject.optJSONArray("promos");
        if (promoArray != null) {
            for (int i = 0; i < promoArray.length(); i++) {
                // Rewards are appended after this loop, which keeps promos ahead of rewards in
                // mPromos and affects which group getFirstPromoUserGroup finds.
                mPromos.add(new Promo(promoArray.optJSONObject(i), Promo.PROMO_TYPE.PROMO));
            }
        }


        JSONArray rewardArray = jsonObject.optJSONArray("rewards");

        if (rewardArray != null) {
            for (int i = 0; i < rewardArray.length(); i++) {
                mPromos.add(new Promo(rewardArray.optJSONObject(i), Promo.PROMO_TYPE.REWARD));
            }
        }

        // The config is given the whole restaurant object and looks up loyaltyProgram itself, so
        // it is built even when that key is absent.
        mLoyaltyConfig = new RestaurantLoyaltyConfig(jsonObject);


        JSONObject ratingObject = jsonObject.optJSONObject("starRatingConfig");


        if (ratingObject != null) {
            // The logo comes from the star rating config's image and stays null when
            // starRatingConfig is absent.
            mRestaurantLogo = ratingObject.optString("image");
        }

        // These flags come from the JSON array lengths, separately from mPromos. They are the only
        // record of promos versus rewards apart from the per-promo type.
        if (jsonObject.has("promos") && jsonObject.optJSONArray("promos").length() > 0) {
            mHasPromos = true;
        } else {
            mHasPromos = false;
        }

        if (jsonObject.has("rewards") && jsonObject.optJSONArray("rewards").length() > 0) {
            mHasRewards = true;
        } else {
            mHasRewards = false;
        }

        // Deferred payment takes precedence: with both flags true the type is
        // MOBILE_ORDERING_PAY_LATER, and with neither it is APP8.
        if (jsonObject.optBoolean("enableMobileOrderingDeferredPayments")) {
            mOrderingType = ordering_type.MOBILE_ORDERING_PAY_LATER;
        } else if (jsonObject.optBoolean("enableMobileOrdering")) {
            mOrderingType = ordering_type.MOBILE_ORDERING_PAY_NOW;
        } else {
            mOrderingType = ordering_type.APP8;
        }

        if (jsonObject.has("googlePay")) {
            JSONObject gPayObject = jsonObject.optJSONObject("googlePay");
            // Gateway and merchant ID are read only when featureEnabled is true; otherwise both
            // stay "" and hasGooglePay returns false.
            if (gPayObject.has("featureEnabled") && gPayObject.optBoolean("featureEnabled")) {
                if (gPayObject.has("gateway")) {
                    mGooglePayGateway = gPayObject.optString("gateway");
                }

                if (gPayObject.has("merchantId")) {
                    mGooglePayMerchantId = gPayObject.optString("merchantId");
                }
            }
        }


        // Assign currency, defaulting to CAD
        if (jsonObject.has("currency")) {
            mCurrencyCode = jsonObject.optString("currency");
            if (mCurrencyCode == null) {
                mCurrencyCode = "CAD";
            }
        } else {
            mCurrencyCode = "CAD";
        }

        
    }

    /**
     * Scans mPromos in list order and returns the first non-null group, so a promo's group is
     * found before any reward's. Returns null when no entry has a group or the list is empty.
     */
    public UserGroup getFirstPromoUserGroup() {

        for (Promo promo : mPromos) {
            if (promo.getPromoGroup() != null) {
                return promo.getPromoGroup();
            }
        }

        return null;
    }

    /**
     * Both values must be non-empty; for example, a gateway with no merchantId gives false.
     */
    public boolean hasGooglePay() {
        return (!mGooglePayGateway.equals("") && !mGooglePayMerchantId.equals(""));
    }


    public String getGPayGateway() {
        return mGooglePayGateway;
    }

    public String getCurrencyCode() { return mCurrencyCode; }

    public String getGPayMID() {
        return mGooglePayMerchantId;
    }


    public ordering_type getOrderingType() {
        return mOrderingType;
    }

    /**
     * True for either mobile ordering type and false only for APP8.
     */
    public boolean isMobileOrdering() {
        return (mOrderingType == ordering_type.MOBILE_ORDERING_PAY_NOW || mOrderingType == ordering_type.MOBILE_ORDERING_PAY_LATER);
    }


    public restaurant_type getRestaurantType() {

        return mRestaurantType;
    }


    public Loyalty getLoyalty()
    {
        return mLoyalty;
    }

    public RestaurantLoyaltyConfig getLoyaltyConfig() {
        return mLoyaltyConfig;
    }

    /**
     * Returns the field itself, so changes made by the caller change this restaurant's list.
     */
    public ArrayList<Promo> getPromos() { return mPromos; }

    public Boolean hasPromos() { return mHasPromos; }

    public Boolean hasRewards() { return mHasRewards; }

    public Double getLat() {return mLat;}

    public Double getLong() {return mLong;}

    public String getID() {return mID;}

    public String getGooglePayMID() {return mGooglePayMerchantId;}
    public String getRestaurantLogo() {return mRestaurantLogo;}

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value.
     */
    private Restaurant(Parcel in)
    {
        mImageUrl = in.readString();
        mName = in.readString();
        mAddress = in.readString();
        mDescription = in.readString();
        mID = in.readString();
        mLat = in.readDouble();
        mLong = in.readDouble();
        mStatus = in.readInt();
        mPromos = in.readArrayList(Promo.class.getClassLoader());
        mStartBillLabel = in.readString();
        mLoyalty = in.readParcelable(Loyalty.class.getClassLoader());
        mLoyaltyConfig = in.readParcelable(RestaurantLoyaltyConfig.class.getClassLoader());
        int type = in.readInt();
        // Enums are restored by ordinal, so reordering restaurant_type or ordering_type constants
        // changes the meaning of parceled data.
        mRestaurantType = restaurant_type.values()[type];
        mRestaurantLogo = in.readString();
        mHasPromos = in.readByte() != 0;
        mHasRewards = in.readByte() != 0;
        mMenuURL = in.readString();
        mEnableMultipay = in.readByte() != 0;
        int orderingType = in.readInt();
        mOrderingType = ordering_type.values()[orderingType];
        mGooglePayMerchantId = in.readString();
        mGooglePayGateway = in.readString();
        mCurrencyCode = in.readString();
        mMenuFrenchURL = in.readString();
        mGenre = in.readString();
    }

    public String getImageUrl()
    {
        return this.mImageUrl;
    }
    public String getName()
    {
        return this.mName;
    }
    public String getAddress()
    {
        return this.mAddress;
    }
    public String getDescription()
    {
        return this.mDescription;
    }
    public String getGenre()
    {
        return mGenre;
    }
    public Integer getStatus()
    {
        return this.mStatus;
    }
    public boolean getEnableMultipay() { return mEnableMultipay; }

    /**
     * Builds a new Location with an empty provider name on each call, at 0,0 when no geoPoint was
     * given.
     */
    public Location getRestaurantLocation() {
        Location location = new Location("");

        location.setLatitude(getLat());
        location.setLongitude(getLong());
           return location;
    }

    public String getStartBillLabel() {
        return mStartBillLabel;
    }



    /**
     * Required by Parcelable; Android calls it to rebuild a Restaurant through the private Parcel
     * constructor.
     */
    public static final Creator<Restaurant> CREATOR = new Creator<Restaurant>()
    {
        @Override
        public Restaurant createFromParcel(Parcel in)
        {
            return new Restaurant(in);
        }


        @Override
        public Restaurant[] newArray(int size)
        {
            return new Restaurant[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageUrl);
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeString(mDescription);
        dest.writeString(mID);
        dest.writeDouble(mLat);
        dest.writeDouble(mLong);
        // mStatus is unboxed here from its Integer field.
        dest.writeInt(mStatus);
        dest.writeList(mPromos);
        dest.writeString(mStartBillLabel);
        dest.writeParcelable(mLoyalty, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(mLoyaltyConfig, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(mRestaurantType.ordinal());
        dest.writeString(mRestaurantLogo);
        dest.writeByte((byte) (mHasPromos ? 1 : 0));
        dest.writeByte((byte) (mHasRewards ? 1 : 0));
        dest.writeString(mMenuURL);
        dest.writeByte((byte) (mEnableMultipay ? 1 : 0));
        dest.writeInt(mOrderingType.ordinal());
        dest.writeString(mGooglePayMerchantId);
        dest.writeString(mGooglePayGateway);
        dest.writeString(mCurrencyCode);
        dest.writeString(mMenuFrenchURL);
        dest.writeString(mGenre);

    }
}
