/*
 * Extends Tab with the state of one table session. updateWithJSON reads the money figures and
 * items from the nested orderCache through parseTab, then overrides the discount and loyalty from
 * the top-level session fields and recomputes the total. Paid tabs then have their total zeroed
 * and their amount set to the payment. It also keeps the raw session JSON, a status-derived STATE
 * and a summary of the three first-sorted items. The string constructor makes a PENDING
 * placeholder that updateWithJSON later fills in. Parcelling writes Tab's fields first and then
 * its own, in matching order.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTab extends Tab {
    private String mRewardID = "";
    private JSONObject mCurrJson = null;
    private Boolean mIsPaid = false;
    private String mTopThreeItemString = "";
    /**
     * OPEN until a status code says otherwise, since unknown codes leave it unchanged.
     */
    protected STATE mState = STATE.OPEN;
    protected String mTableNum = "";

    public enum STATE {
        OPEN,
        CANCELLED,
        PAIDBYAPP,
        PAIDBYWEB,
        CLOSEDEXTERNALLY,
        VIPTAGMISSING,
        PENDING,
        UPDATING
    }

    private String mOrderID = "";
    /*
    Pending - 0
    Open - 1,
    Cancelled - 11,
    PaidByApp - 12,
    PaidByWebApp - 13,
    ClosedExternally - 14,
    VipTagMissing - 15
    */

    private long mIDHash = 0;
    /**
     * Position taken from the session's index field, 0 when absent.
     */
    private int mIndex = 0;
    private String mOwnerID = "";

    public static final Creator<TapTab> CREATOR = new Creator<TapTab>() {
        @Override
        public TapTab createFromParcel(Parcel in) {
            return new TapTab(in);
        }

        @Override
        public TapTab[] newArray(int size) {
            return new TapTab[size];
        }
    };

    /**
     * If the stored JSON text does not parse, mCurrJson stays null.
     */
    public TapTab(Parcel in) {
        super(in);
        mRewardID = in.readString();
        try {
            mCurrJson = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIsPaid = in.readByte() != 0;
        mTopThreeItemString = in.readString();
        mAmount = new BigDecimal(in.readString());
        // Restored from the name() that writeToParcel stored.
        mState = STATE.valueOf(in.readString());
        mTableNum = in.readString();
        mOrderID = in.readString();
        mIDHash = in.readLong();
        mIndex = in.readInt();
        mOwnerID = in.readString();
    }

    //Used to make a placeholder TapTab object. Once updated by updateWithJSON()
    //This Object should no longer be placeholder anymore
    public TapTab(String orderID) {
        mOrderID = orderID;
        mState = STATE.PENDING;
        mIsPaid = false;
        mCurrJson = new JSONObject();
    }

    /**
     * The table number and owner are set only here and stay fixed across later updateWithJSON
     * calls.
     */
    public TapTab(JSONObject jsonObject, User myUser, String queriedTableNumber) {
        mTableNum = queriedTableNumber;
        mOwnerID = jsonObject.optString("ownerId");
        updateWithJSON(jsonObject, myUser);
    }
    public void updateWithJSON(JSONObject jsonObject, User myUser) {
        DecimalFormat decimalFormat = getDecimalFormat();

        mCurrJson = jsonObject;

        // Without an orderCache, the items and money figures keep their earlier or default values.
        if (mCurrJson.has("orderCache")) {
            parseTab(mCurrJson.optJSONObject("orderCache"), myUser, decimalFormat);
        }

        mIsPaid = jsonObject.optBoolean("paid");
        mSessionId = jsonObject.optString("id");

        // A String hash widened to long, the same for the same session id.
        mIDHash = mSessionId.hashCode();

        mIndex = jsonObject.optInt("index");

        // isNull is true for a missing key as well as a JSON null, so the reward is read only when
        // present, and otherwise the previous id stays.
        if (!jsonObject.isNull("reward")) {
            mRewardID = jsonObject.optJSONObject("reward").optString("id");
        }

        // Codes 0, 1, 2 and 11 to 15 map to states, and any other code keeps the current state.
        assignStateFromStatus(jsonObject.optInt("status"));

        // Replaces the pre-tax plus post-tax sum that parseTab computed.
        if (jsonObject.has("availableDiscount")) {
            mTotalDiscount = BigDecimal.valueOf(jsonObject.optDouble("availableDiscount"));
        }

        // Rebuilt from the top-level object, replacing the Loyalty that parseTab made from
        // orderCache.
        mLoyalty = new Loyalty(jsonObject);
        if (jsonObject.has("loyaltyCardInfo")) {
            mLoyaltyEnabled = true;
        }

        // Recomputed because the discount and loyalty may have changed since parseTab's own
        // calculation.
        calculateTotal(decimalFormat);

        if (getIsPaid()) {
            mTotal = BigDecimal.ZERO;
            // After this, mAmount is what was paid, so getAmountWithPayment reports the payment
            // for paid tabs.
            mAmount = mPayment;
        }

        //Get Top Three items
        List<MenuItem> items = getDescendingSortedMenuItem();
        List<MenuItem> itemsInList = items;
        mTopThreeItemString = "";

        if (items.size() > 3) {
            itemsInList = items.subList(0,3);
        }

        for (int i = 0; i < itemsInList.size(); i ++) {
            mTopThreeItemString += itemsInList.get(i).getName();
            if (i < itemsInList.size() -1) {
                mTopThreeItemString += ", ";
            }
        }

        // optString gives an empty string when orderId is absent, so a placeholder's id is
        // overwritten either way.
        mOrderID = jsonObject.optString("orderId");
    }
    public BigDecimal getAmountWithPayment() {
        if (getIsPaid()) {return mAmount;} else {return getNoTipTotal();}
    }
    public long getIDHash(){
        return mIDHash;
    }
    public STATE getState() { return mState;}
    public JSONObject getJSON() {
        return mCurrJson;
    }
    private void assignStateFromStatus(int status) {
        if (status == 1) { mState = STATE.OPEN;
        } else if (status == 11) { mState = STATE.CANCELLED;
        } else if (status == 12) { mState = STATE.PAIDBYAPP;
        } else if (status == 13) { mState = STATE.PAIDBYWEB;
        } else if (status == 14) { mState = STATE.CLOSEDEXTERNALLY;
        } else if (status == 15) { mState = STATE.VIPTAGMISSING;
        } else if (status == 0) { mState = STATE.PENDING;
        } else if (status == 2) { mState = STATE.UPDATING;
        }
    }
    public String getOrderID() {
        return mOrderID;
    }
    /**
     * True only for an OPEN tab with no items and a zero total.
     */
    public Boolean isEmpty() {
        return getOrderItems().size() == 0 && getTotal().compareTo(BigDecimal.ZERO) == 0 && mState == STATE.OPEN;
    }
    /**
     * Sorts a copy, so the order of the tab's own item list is untouched.
     */
    public ArrayList<MenuItem> getDescendingSortedMenuItem() {
        ArrayList<MenuItem> orderedItems = new ArrayList<>();
        for (MenuItem item : getOrderItems() ) {
            orderedItems.add(item);
        }

        Collections.sort(orderedItems, Collections.<MenuItem>reverseOrder());
        return orderedItems;
    }

    public Boolean getIsPaid() {
        return mIsPaid;
    }

    public String getRewardID() {
        return mRewardID;
    }
    public String getOwnerID(){
        return mOwnerID;
    }
    /**
     * Null when the last JSON had no orderCache.
     */
    public JSONObject getOrderCache() {
        if (mCurrJson.has("orderCache")) {
            return mCurrJson.optJSONObject("orderCache");
        }
        return null;
    }
    public String getTableNum(){
        return mTableNum;
    }

    public MenuItem getMostExpensiveItem() {
        if (getOrderItems().size() == 0) {
            return null;
        }
        MenuItem expensiveItem = getOrderItems().get(0);

        // Strict greater-than keeps the first of several equally priced items.
        for(MenuItem item: getOrderItems()) {
            if (item.getPrice().compareTo(expensiveItem.getPrice()) > 0) {
                expensiveItem = item;
            }
        }

        return expensiveItem;
    }
    public String getTopThreeItemString() {
        return mTopThreeItemString;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Tab's fields are written first, then these in the order the Parcel constructor reads them.
     * mCurrJson must be non-null here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mRewardID);
        dest.writeString(mCurrJson.toString());
        dest.writeByte((byte) (mIsPaid ? 1 : 0));
        dest.writeString(mTopThreeItemString);
        dest.writeString(mAmount.toString());
        dest.writeString(mState.name());
        dest.writeString(mTableNum);
        dest.writeString(mOrderID);
        dest.writeLong(mIDHash);
        dest.writeInt(mIndex);
        dest.writeString(mOwnerID);

    }
}
