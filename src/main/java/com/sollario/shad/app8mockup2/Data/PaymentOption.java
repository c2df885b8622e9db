/*
 * Represents a stored payment card read from server JSON, with helpers that turn its raw fields
 * into display text: a brand name, the last four digits, a masked number and numeric expiry parts.
 * Two options are equal when type, number text and card id match, and hashCode uses the same three
 * fields so options work as map keys and in sets. The Parcel constructor and writeToParcel share
 * one field order, with the default flag sent as a byte.
 */
package com.sollario.shad.app8mockup2.Data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.shad.app8mockup2.R;

import java.util.Objects;

import org.json.JSONObject;

public class PaymentOption implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * optString returns "" for a missing key, so after the JSON constructor none of these strings
     * is null and the length checks below are safe to call.
     */
    private String mCardType = "";
    private String mCardName = "";
    private String mCardID = "";
    private String mExpYear = "";
    private String mExpMonth = "";
    private boolean mIsDefault = false;

    public PaymentOption(JSONObject card, Context context)
    {
        mCardType = card.optString("paymentType");
        mCardName = card.optString("cardNum");
        mCardID = card.optString("paymentCardId");
        mIsDefault = card.optBoolean("isDefault");
        mExpMonth = card.optString("expiryMonth");
        mExpYear = card.optString("expiryYear");

    }

    /**
     * Reads in writeToParcel's order, which differs from the declaration order: the flag comes
     * fourth and the year comes before the month.
     */
    private PaymentOption(Parcel in)
    {
        mCardType       = in.readString();
        mCardName       = in.readString();
        mCardID         = in.readString();
        mIsDefault      = in.readByte() != 0;
        mExpYear        = in.readString();
        mExpMonth       = in.readString();
    }

    /**
     * Joins the two parts with no separator, e.g. month "07" and year "25" give "0725"; the result
     * depends entirely on how the server formats each part.
     */
    public String getExpiryString()
    {
        return mExpMonth + mExpYear;
    }

    public String getCardType() {
        return mCardType;
    }

    public String getCardName() {
        return mCardName;
    }

    public String getCardID() {
        return mCardID;
    }

    public boolean isDefault() { return mIsDefault; }

    /**
     * Known two-letter codes map to fixed brand names; any other code, including "", falls back to
     * a localized string resource, which is why a Context is needed.
     */
    public String getFullCardType(Context context)
    {
        if(mCardType.equals("VI"))
            return "Visa";
        else if(mCardType.equals("MC"))
            return "MasterCard";
        else if(mCardType.equals("AM"))
            return "Amex";
        else if(mCardType.equals("NN"))
            return "Discover";
        else
            return context.getResources().getString(R.string.credit_card_unknown);
    }

    /**
     * For "4111111111111111" this returns "1111"; a value shorter than four characters gives "".
     */
    public String getLast4Digits()
    {
        if(mCardName.length() >= 4) {
            return mCardName.substring(mCardName.length() - 4);
        }

        else
            return "";

    }

    /**
     * Always shows twelve masked digits in three groups, whatever the real length, so a
     * 15-character number ending in "2345" also becomes "**** **** **** 2345"; values shorter than
     * four are returned as is.
     */
    public String getMaskedCardName()
    {
        if(mCardName.length() >= 4) {
            return "**** **** **** " + mCardName.substring(mCardName.length() - 4);
        }
        else
            return mCardName;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the month is "" (missing key) or not
     * numeric; getExpiryYear behaves the same for the year.
     */
    public int getExpiryMonth()
    {
        return Integer.parseInt(mExpMonth);
    }

    public int getExpiryYear()
    {
        return Integer.parseInt(mExpYear);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getCardType());
        dest.writeString(getCardName());
        dest.writeString(getCardID());
        // Parcel stores the boolean as byte 1 or 0, and the Parcel constructor treats any non-zero
        // byte as true.
        dest.writeByte((byte) (isDefault() ? 1 : 0));
        dest.writeString(mExpYear);
        dest.writeString(mExpMonth);
    }

    // Compares two PaymentOption objects
    @Override
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so null and objects of other types both fall through to
        // false.
        PaymentOption other = obj instanceof PaymentOption ? (PaymentOption) obj : null;

        if(other == null)
            return false;

        // Expiry and the default flag are ignored, so an option whose default flag has changed
        // still equals its older copy.
        return mCardType.equals(other.getCardType()) &&
               mCardName.equals(other.getCardName()) &&
               mCardID.equals(other.getCardID());
    }

    // Hashes the same fields equals compares, so equal options share a hash
    @Override
    public int hashCode()
    {
        return Objects.hash(mCardType, mCardName, mCardID);
    }

    public static final Parcelable.Creator<PaymentOption> CREATOR = new Parcelable.Creator<PaymentOption>() {
        public PaymentOption createFromParcel(Parcel in) {
            return new PaymentOption(in);
        }

        public PaymentOption[] newArray(int size) {
            return new PaymentOption[size];
        }
    };
}
