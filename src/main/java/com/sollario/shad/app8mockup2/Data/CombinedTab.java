/*
 * Combines several table sessions, each parsed into its own TapTab, into one tab that can be
 * billed and paid as a whole. The constructor builds one child tab per entry in the JSON
 * "sessions" array. For each child whose session ID appears in the table's session list, it also
 * adds a summary bill line to the inherited order items. The money getters add up the children's
 * payment, subtotal and tax, and the tip and loyalty methods work from those sums. Parcelling
 * writes the superclass fields first, then the child list, then the restaurant, and reading
 * follows the same order.
 */
package com.sollario.shad.app8mockup2.Data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.shad.app8mockup2.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CombinedTab extends TapTab implements Parcelable {

    /**
     * Children in JSON order; every sum below iterates this list, so it must be non-null before
     * any getter runs.
     */
    ArrayList<TapTab> mTabs = null;

    Restaurant mRestaurant = null;

    /**
     * jsonObj must contain a "sessions" array, because optJSONArray returns null when it is
     * missing and the loop would then throw; user must be non-null for getTip.
     */
    public CombinedTab(Context context, JSONObject jsonObj, User user, String tableNum, Restaurant restaurant, TableTab allSessions) {
        super("");
        mTableNum = tableNum;
        mTabs = new ArrayList<>();
        JSONArray tabJsonArray = jsonObj.optJSONArray("sessions");
        for (int i = 0; i < tabJsonArray.length(); i++) {
            TapTab tab = new TapTab(tabJsonArray.optJSONObject(i), user, tableNum);
            mTabs.add(tab);

            // add this bill to the bill list
            for (int j = 0; j < allSessions.getAllSessions().size(); j++) {
                // A child whose ID is absent from allSessions still counts in every total but gets
                // no bill line, and a session ID listed twice in allSessions adds two lines.
                if (allSessions.getAllSessions().get(j).getSessionID().equals(tab.getSessionId())) {
                    // The label is the bill_num string followed directly by the child's index, so
                    // index 2 appends "2" to that text.
                    String billLabel = context.getString(R.string.bill_num) + tab.getIndex();
                    // Each bill line carries the child's subtotal only, not its tax, and has an
                    // empty sub-item list.
                    MenuItem billMenuItem = new MenuItem(billLabel, tab.getSubtotal(), new ArrayList<MenuItem>());
                    mOrderItems.add(billMenuItem);
                }
            }
        }
        mRestaurant = restaurant;
        // Loyalty is read from the combined object, not from the individual session objects.
        mLoyalty = new Loyalty(jsonObj);
        mTipPct = user.getTip();

        mState = STATE.OPEN;
    }

    private CombinedTab(Parcel in) {
        super(in);
        // Must stay in step with writeList in writeToParcel, which runs after super.writeToParcel.
        mTabs = in.readArrayList(TapTab.class.getClassLoader());
        mRestaurant = in.readParcelable(Restaurant.class.getClassLoader());
        // State is not in the parcel, so a restored combined tab is always OPEN.
        mState = STATE.OPEN;
    }

    public static final Creator<CombinedTab> CREATOR = new Creator<CombinedTab>() {
        @Override
        public CombinedTab createFromParcel(Parcel in) {
            return new CombinedTab(in);
        }

        @Override
        public CombinedTab[] newArray(int size) {
            return new CombinedTab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public BigDecimal getPayment() {
        BigDecimal payment = BigDecimal.ZERO;
        for(TapTab tab : mTabs) {
            payment = payment.add(tab.getPayment());
        }
        return payment;
    }

    @Override
    public BigDecimal getTotal() {
        // The total discount is added, not subtracted, so it lowers the total only when
        // getTotalDiscount returns a negative amount.
        return getSubtotal().add(getTax()).add(getTotalDiscount());
    }

    @Override
    public BigDecimal getSubtotal() {
        BigDecimal subtotal = BigDecimal.ZERO;
        for(TapTab tab : mTabs) {
            subtotal = subtotal.add(tab.getSubtotal());
        }
        return subtotal;
    }

    @Override
    public BigDecimal getTax() {
        BigDecimal tax = BigDecimal.ZERO;
        for(TapTab tab : mTabs) {
            tax = tax.add(tab.getTax());
        }
        return tax;
    }

    @Override
    public BigDecimal getAmount() {
        // Unlike getTotal, this leaves out the discount.
        return getSubtotal().add(getTax());
    }

    @Override
    public BigDecimal calculateTotalWithUserSettings(UserTip tip) {
        // With no tip choice, the default-percentage tip from calculateTipWithUserSettings(null)
        // is used.
        if (tip == null) {
            return getTotal().add(calculateTipWithUserSettings(null));
        }

        if (tip.getTipType() == UserTip.TIP_TYPE.AMOUNT) {
            return getTotal().add(tip.getTipAmount());
        }

        return getTotal().add(calculateTipWithUserSettings(tip));
    }

    @Override
    public BigDecimal getCalculatedLoyaltyTotal(UserTip tip) {
        // The tip is added and the available loyalty dollars are subtracted, with the result
        // floored at zero; total 50 + tip 7.50 − loyalty 10 gives 47.50, while loyalty 60 gives 0.
        BigDecimal total = getTotal().add(calculateTipWithUserSettings(tip)).subtract(new BigDecimal(getLoyalty().getLoyaltyTotalAvailableDollars()));
        if (total.compareTo(BigDecimal.ZERO) <= 0) {
            return BigDecimal.ZERO;
        }
        return total;
    }

    @Override
    public BigDecimal calculateTipWithUserSettings(UserTip tip) {
        if (tip == null) {
            // The tip base is the unpaid balance: subtotal 40 + tax 4 − paid 14 = 30, and a
            // percentage value of 0.18 gives 5.40.
            return getSubtotal().add(getTax()).subtract(getPayment()).multiply(getDefaultTipPercentage());
        }

        if (tip.getTipType() == UserTip.TIP_TYPE.AMOUNT) {
            return tip.getTipAmount();
        }

        return getSubtotal().add(getTax()).subtract(getPayment()).multiply(tip.getTipPercentage());
    }

    /**
     * Returns the live list, so changes made through it alter every sum.
     */
    public ArrayList<TapTab> getTabList() {
        return mTabs;
    }

    public Restaurant getRestaurant() {
        return mRestaurant;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(mTabs);
        dest.writeParcelable(mRestaurant, PARCELABLE_WRITE_RETURN_VALUE);
    }
}
