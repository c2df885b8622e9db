/*
 * Holds one bill as exact BigDecimal amounts. A Tab is built empty, from a list of items, from a
 * JSON tab object via parseTab, or from a Parcel. parseTab fills the items, charges, discounts,
 * payment and tip percentage, then derives mAmount, the default tip and the total, in that order.
 * The remaining methods recompute totals, tips and points from those stored figures, optionally
 * with a UserTip in place of the default tip. writeToParcel and the Parcel constructor must list
 * the fields in the same order, and subclasses append their own fields after them.
 */
package com.sollario.shad.app8mockup2.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab implements Parcelable {
    protected ArrayList<MenuItem> mOrderItems = new ArrayList<>();
    protected BigDecimal mTotal = BigDecimal.ZERO;
    protected BigDecimal mSubtotal = BigDecimal.ZERO;
    protected BigDecimal mTip = BigDecimal.ZERO;
    protected BigDecimal mPayment = BigDecimal.ZERO;
    protected BigDecimal mTax = BigDecimal.ZERO;
    protected String mSessionId = "";
    protected String mTabDate = "";
    protected BigDecimal mTipPct = BigDecimal.ZERO;
    protected String mId = "";
    protected BigDecimal mTotalDiscount = BigDecimal.ZERO;
    protected int mGuestCount = 0;
    protected Loyalty mLoyalty = null;
    protected boolean mLoyaltyEnabled = false;
    protected BigDecimal mDeliveryCharge = BigDecimal.ZERO;
    protected String mServiceChargeLabel = "";
    protected BigDecimal mServiceCharge = BigDecimal.ZERO;
    protected BigDecimal mAmount = BigDecimal.ZERO;

    public Tab() {
        
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Money values travel as
     * BigDecimal.toString text, so the scale survives the round trip, for example 3.90 stays 3.90.
     */
    protected Tab(Parcel in) {
        mOrderItems = in.readArrayList(MenuItem.class.getClassLoader());
        mTotal = new BigDecimal(in.readString());
        mSubtotal = new BigDecimal(in.readString());
        mTip = new BigDecimal(in.readString());
        mPayment = new BigDecimal(in.readString());
        mTax = new BigDecimal(in.readString());
        mSessionId = in.readString();
        mTabDate = in.readString();
        mTipPct = new BigDecimal(in.readString());
        mId = in.readString();
        mTotalDiscount = new BigDecimal(in.readString());
        mGuestCount = in.readInt();
        mLoyalty = in.readParcelable(Loyalty.class.getClassLoader());
        mLoyaltyEnabled = in.readByte() != 0;
        mDeliveryCharge = new BigDecimal(in.readString());
        mServiceCharge = new BigDecimal(in.readString());
        mServiceChargeLabel = in.readString();
        mAmount = new BigDecimal(in.readString());

    }

    public Tab(ArrayList<MenuItem> orderItems) {
        mOrderItems = orderItems;
    }

    public Tab(JSONObject jTab, User user) {
        parseTab(jTab, user, getDecimalFormat());
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };

    /**
     * Builds a fresh formatter on each call using US symbols and a pattern with two fixed fraction
     * digits.
     */
    public DecimalFormat getDecimalFormat (){
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator('.');
        return new DecimalFormat("#.00",dfs);
    }
    public BigDecimal getDeliveryCharge() {
        return mDeliveryCharge;
    }
    public String getServiceChargeLabel() {
        return mServiceChargeLabel;
    }
    public BigDecimal getServiceCharge() {
        return mServiceCharge;
    }


    /**
     * Fields are only overwritten when their key is present, so a second call keeps earlier values
     * for missing keys, while the item list, the discount and the derived amounts are rebuilt
     * every time.
     */
    protected void parseTab(JSONObject jTab, User user, DecimalFormat decimalFormat)  {

        mTabDate = jTab.optString("date");

        // A new list is made on every call, so parsing twice does not duplicate the items.
        mOrderItems = new ArrayList<>();
        JSONArray jItems = jTab.optJSONArray("items");
        if (jItems != null) {
            for (int i = 0; i < jItems.length(); i++) {
                MenuItem menuItem = new MenuItem((JSONObject) jItems.opt(i));
                mOrderItems.add(menuItem);
            }
        }

        // The label comes from an app string resource unless the JSON supplies a non-empty one, so
        // App8App.getApp() must be ready before any tab is parsed.
        mServiceChargeLabel = App8App.getApp().getString(R.string.default_service_charge_label);
        JSONObject serviceChgDetails = jTab.optJSONObject("serviceChargeDetails");
        if (serviceChgDetails != null) {
            String label = serviceChgDetails.optString("serviceChargeLabel");
            if (label!=null && !label.equals("")) {
                mServiceChargeLabel = label;
            }
        }

        // optDouble goes through a double and BigDecimal.valueOf uses its shortest text form, so
        // 0.1 stays 0.1 rather than a long binary expansion. A present but non-numeric value gives
        // NaN, which BigDecimal.valueOf rejects with NumberFormatException.
        if (jTab.has("deliveryCharge")) {
            mDeliveryCharge = BigDecimal.valueOf(jTab.optDouble("deliveryCharge"));
        }
        if (jTab.has("serviceCharge")) {
            mServiceCharge = BigDecimal.valueOf(jTab.optDouble("serviceCharge"));
        }
        if (jTab.has("subtotal")) {
            mSubtotal = BigDecimal.valueOf(jTab.optDouble("subtotal"));
        }
        if (jTab.has("tax")) {
            mTax = BigDecimal.valueOf(jTab.optDouble("tax"));
        }
        if (jTab.has("payment")) {
            mPayment = BigDecimal.valueOf(jTab.optDouble("payment"));
        }
        if (jTab.has("tipPercentage")) {
            mTipPct = BigDecimal.valueOf(jTab.optDouble("tipPercentage"));
        }
        if (jTab.has("tabId")) {
            mId = jTab.optString("tabId");
        }

        // The discount is the post-tax plus the pre-tax discount, each zero when absent. For
        // example, -1.50 and -0.50 give -2.00. It is reset on every parse, unlike the fields
        // above.
        mTotalDiscount = jTab.has("postTaxDiscount") ? BigDecimal.valueOf(jTab.optDouble("postTaxDiscount")) : BigDecimal.ZERO;
        mTotalDiscount = mTotalDiscount.add(jTab.has("preTaxDiscount") ? BigDecimal.valueOf(jTab.optDouble("preTaxDiscount")) : BigDecimal.ZERO);

        if (jTab.has("guestCount")) {
            mGuestCount = jTab.optInt("guestCount");
        }

        // Payment is kept non-negative, so -10 becomes 10 and every later formula subtracts it.
        mPayment = mPayment.abs();

        // A user's tip setting overrides any tipPercentage from the JSON.
        if (user != null) {
            mTipPct = user.getTip();
        }



        if (mId.equals("") && jTab.has("check")) {
            //Fall back to check as the id when there is no tabId
            mId = jTab.optString("check");
        }

        // optString gives an empty string when activeTabId is absent.
        mSessionId = jTab.optString("activeTabId");

        // calculateTotal dereferences mLoyalty, so it must exist before the total is computed. The
        // enabled flag is only ever set to true here and never cleared.
        mLoyalty = new Loyalty(jTab);
        if (jTab.has("loyaltyCardInfo")) {
            mLoyaltyEnabled = true;
        }

        // Amount must be set before the tip and total, which both read it. Example: subtotal 20 +
        // tax 2 + delivery 3 + service 1 = 26, and a tip percentage of 0.15 gives a tip of 3.90.
        // A tip percentage of -1 gives no tip.
        mAmount = mSubtotal.add(mTax).add(mDeliveryCharge).add(mServiceCharge);
        // compareTo ignores scale, so -1.0 matches the no-tip marker as well as -1.
        mTip = mTipPct.compareTo(BigDecimal.valueOf(-1)) == 0 ? BigDecimal.ZERO : getAmount().multiply(mTipPct);
        calculateTotal(decimalFormat);
    }
    public BigDecimal getAmount() {
        return mAmount;
    }
    /**
     * The formatter argument is not read. In the else branch mLoyalty must be non-null. Example:
     * amount 26, tip 3.90, discount -2, payment 10 and loyalty used 0 give |10 + -2| = 8, which is
     * below 26, so the total is 26 + 3.90 - 2 - 10 = 17.90.
     */
    protected void calculateTotal(DecimalFormat decimalFormat) {
        if (mPayment.add(mTotalDiscount).abs().compareTo(getAmount()) >=0 ) {
            //Avoid negative totals
            mTotal = BigDecimal.ZERO;
        } else {
            mTotal = getAmount().add(mTip).add(mTotalDiscount).subtract(mPayment).subtract(BigDecimal.valueOf(mLoyalty.getLoyaltyDollarsUsed()));
        }
    }

    public boolean hasDeliveryCharge() {
        // compareTo ignores scale, so 0.00 also counts as no charge.
        return mDeliveryCharge.compareTo(BigDecimal.ZERO) !=0;
    }

    public boolean hasServiceCharge() {
        return mServiceCharge.compareTo(BigDecimal.ZERO) !=0;
    }

    /**
     * Loyalty dollars reduce only the no-tip part, and the tip is added on top. Example: no-tip
     * total 16 and 20 available give max(16 - 20, 0) = 0, so only the tip is owed.
     */
    public BigDecimal getCalculatedLoyaltyTotal(UserTip userTip) {
        BigDecimal balanceSubtractedFromTotal = getNoTipTotal().subtract(BigDecimal.valueOf(mLoyalty.getLoyaltyTotalAvailableDollars()));
        if (balanceSubtractedFromTotal.compareTo(BigDecimal.ZERO) < 0 ) {
            //Avoid negative values
            balanceSubtractedFromTotal = BigDecimal.ZERO;
        }

        return balanceSubtractedFromTotal.add(calculateTipWithUserSettings(userTip));
    }
    public ArrayList<MenuItem> getOrderItems() {
        return mOrderItems;
    }
    public BigDecimal getTotal() {
        return mTotal;
    }
    /**
     * Not clamped at zero and not reduced by loyalty dollars, unlike mTotal.
     */
    public BigDecimal getNoTipTotal() {
        return getAmount().add(mTotalDiscount).subtract(mPayment);
    }
    public boolean hasLoyalty() {
        return mLoyaltyEnabled;
    }

    /**
     * With no UserTip it returns the stored total, which includes the zero clamp and the loyalty
     * deduction. With a UserTip it returns the no-tip total plus the chosen tip, without either of
     * those.
     */
    public BigDecimal calculateTotalWithUserSettings(UserTip userTip) {
        if (userTip == null) {
            return getTotal();

        } else if (userTip.getTipType() == UserTip.TIP_TYPE.PERCENTAGE) {
            BigDecimal calculatedTip = calculateTipWithUserSettings(userTip);
            return getNoTipTotal().add(calculatedTip);
        }
        return getNoTipTotal().add(userTip.getTipAmount());
    }
    public BigDecimal calculateTipWithUserSettings(UserTip userTip) {
        if (userTip == null) {
            return getDefaultTip();

        } else if (userTip.getTipType() == UserTip.TIP_TYPE.PERCENTAGE) {
            // The percentage applies to what is still unpaid. Example: amount 26, payment 6 and
            // 0.20 give 20 × 0.20 = 4.00.
            return getAmount().subtract(mPayment).multiply(userTip.getTipPercentage());
        }
        else {
            return userTip.getTipAmount();
        }
    }

    /**
     * Points use the subtotal plus the delivery charge plus the discount minus the payment,
     * leaving out tax and the service charge, floored to a whole number. Example: 20 + 3 - 2 - 5 =
     * 16 points. With the deduction and 4.50 available, 11.50 floors to 11, and a negative price
     * such as -0.5 floors to -1.
     */
    public int getPointsEarned(boolean applyPointsDeduction){
        BigDecimal price = mSubtotal.add(mDeliveryCharge).add(mTotalDiscount).subtract(mPayment);
        if (applyPointsDeduction) {
            return price.
                    subtract(BigDecimal.valueOf(mLoyalty.getLoyaltyTotalAvailableDollars())).
                    setScale(0,RoundingMode.FLOOR).toBigInteger().intValue();
        } else {
            return price.setScale(0,RoundingMode.FLOOR).toBigInteger().intValue();
        }
    }

    public Loyalty getLoyalty(){
        return mLoyalty;
    }

    //Getters
    public BigDecimal getSubtotal (){
        return mSubtotal;
    }
    public BigDecimal getDefaultTip(){
        return mTip;
    }
    public BigDecimal getPayment(){return mPayment;}
    public BigDecimal getTax(){ return mTax; }
    public String getSessionId(){ return mSessionId;}
    public BigDecimal getDefaultTipPercentage(){
        return mTipPct;
    }
    public String getDefaultTipPercentageIntegerString(){
        if (mTipPct.compareTo(BigDecimal.valueOf(-1)) == 0 ) {
            //a tip percentage of -1 is shown as 0
            return BigDecimal.ZERO.toBigInteger().toString();
        } else {
            // toBigInteger truncates, so 0.15 gives "15" and 0.125 gives "12".
            return mTipPct.multiply(BigDecimal.valueOf(100)).toBigInteger().toString();
        }
    }
    public String getId(){
        return mId;
    }
    public BigDecimal getTotalDiscount(){
        return mTotalDiscount;
    }
    public int getGuestCount() { return mGuestCount; }
    /**
     * A 'Z' UTC marker is rewritten as +0000 because the Z pattern letter only accepts numeric
     * offsets. Text that does not parse, including an empty string, yields null.
     */
    public Date getTabDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date date = null;
        try {
            date = format.parse(mTabDate.replace("Z", "+0000"));
        } catch (ParseException e) { }
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the Parcel constructor, so adding a field means
     * changing both in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mOrderItems);
        dest.writeString(mTotal.toString());
        dest.writeString(mSubtotal.toString());
        dest.writeString(mTip.toString());
        dest.writeString(mPayment.toString());
        dest.writeString(mTax.toString());
        dest.writeString(mSessionId);
        dest.writeString(mTabDate);
        dest.writeString(mTipPct.toString());
        dest.writeString(mId);
        dest.writeString(mTotalDiscount.toString());
        dest.writeInt(mGuestCount);
        // Nested Parcelable written with its class name, so the reader needs Loyalty's class
        // loader.
        dest.writeParcelable(mLoyalty, PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeByte((byte) (mLoyaltyEnabled ? 1 : 0));
        dest.writeString(mDeliveryCharge.toString());
        dest.writeString(mServiceCharge.toString());
        dest.writeString(mServiceChargeLabel);
        dest.writeString(mAmount.toString());
    }
}
