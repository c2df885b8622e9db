/*
 * Stores a tip either as a fixed amount or as a percentage and uses -1 in the unused field to mark
 * which kind is set. The getters turn that marker into zero, getTipType reads it, and the string
 * getters format the value with two decimals. Both fields cross a Parcel as strings.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UserTip implements Parcelable{

    public enum TIP_TYPE {
        AMOUNT, PERCENTAGE
    }

    // -1 marks the kind of tip that is not in use
    private BigDecimal mTipPercentage = BigDecimal.valueOf(-1.0);
    private BigDecimal mAmount = BigDecimal.valueOf(-1L);

    /**
     * AMOUNT fills mAmount; any other type, PERCENTAGE included, fills mTipPercentage. The other
     * field gets the -1 marker.
     */
    public UserTip(double value, TIP_TYPE tipType){
        if(tipType == TIP_TYPE.AMOUNT){
            mAmount = BigDecimal.valueOf(value);
            mTipPercentage = BigDecimal.valueOf(-1.0);
        }
        else {
            mAmount = BigDecimal.valueOf(-1.0);
            mTipPercentage = BigDecimal.valueOf(value);
        }

    }

    private UserTip(Parcel in){
        // Percentage first, then amount, matching the write order in writeToParcel.
        mTipPercentage = new BigDecimal(in.readString());
        mAmount = new BigDecimal(in.readString());
    }

    public static final Parcelable.Creator<UserTip> CREATOR
            = new Parcelable.Creator<UserTip>() {
        public UserTip createFromParcel(Parcel in) {
            return new UserTip(in);
        }

        public UserTip[] newArray(int size) {
            return new UserTip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mTipPercentage.toString());
        parcel.writeString(mAmount.toString());
    }

    public String getTipPercentageIntegerString(){
        // compareTo ignores scale, so the -1.0 from the constructors and the -1 compared here
        // count as equal, where equals would not.
        if(mTipPercentage.compareTo(BigDecimal.valueOf(-1)) == 0)
            return BigDecimal.ZERO.toBigInteger().toString();

        // Scales by 100 and truncates toward zero: 0.15 gives "15" and 0.125 gives "12".
        return mTipPercentage.multiply(BigDecimal.valueOf(100)).toBigInteger().toString();
    }

    public BigDecimal getTipPercentage() {
        if(mTipPercentage.compareTo(BigDecimal.valueOf(-1)) == 0)
            return BigDecimal.ZERO;

        return mTipPercentage;
    }

    public BigDecimal getTipAmount() {
        if(mAmount.compareTo(BigDecimal.valueOf(-1)) == 0)
            return BigDecimal.ZERO;

        return mAmount;
    }

    public TIP_TYPE getTipType(){
        // Decides by the percentage field alone: the marker there means AMOUNT, anything else
        // means PERCENTAGE.
        if(mTipPercentage.compareTo(BigDecimal.valueOf(-1)) == 0)
            return TIP_TYPE.AMOUNT;

        return TIP_TYPE.PERCENTAGE;
    }

    public String getStringPercentage() {
        // Formats the stored fraction without scaling, so 0.15 gives "0.15". DecimalFormat rounds
        // half-even (0.125 gives "0.12") and uses the default locale's decimal separator.
        return (new DecimalFormat("0.00")).format(getTipPercentage());
    }

    public String getStringAmount() {
        // An amount of 12.5 gives "12.50". The unused marker becomes "0.00" through getTipAmount.
        return (new DecimalFormat("0.00")).format(getTipAmount());
    }

}
