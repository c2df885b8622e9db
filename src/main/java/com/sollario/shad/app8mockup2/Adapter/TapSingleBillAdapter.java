/*
 * Turns one TapTab and an optional UserTip into a flat list of label/value pairs, rebuilt in full
 * by updateAdapter, which the constructor also calls. getView binds each pair to a
 * tap_single_bill_item row; the first and last rows are bold, and the row recorded in mTipRow
 * shows a button instead of a label. Pressing that button logs an analytics event and then calls
 * the listener's onTipClicked. The button is disabled while the tab is paid or pending.
 */
package com.sollario.shad.app8mockup2.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Analytics.ActiveTabAdapterAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Data.CombinedTab;
import com.sollario.shad.app8mockup2.Data.MenuItem;
import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.Pair;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shows one tap bill as label/value rows, in the order of ActiveTabAdapter: the bill number with
 * its state, each item and sub-item, charges, tax, amount, payment, tip, promotion, loyalty and
 * the total. The tip row is a button that asks the listener to change the tip. For a CombinedTab
 * the items are its "Bill #" lines.
 */
public class TapSingleBillAdapter extends BaseAdapter {

    /**
     * Implemented by the screen hosting the list; only the tip button calls it.
     */
    public interface TapSingleBillListener {
        void onTipClicked();
    }

    private Context mContext = null;
    private int mBillPosition = 1;
    private TapSingleBillListener mListener = null;
    private TapTab mTab = null;
    private ArrayList<Pair<String, String>> mRows = new ArrayList<>();
    /**
     * Index of the tip row in mRows; it is set on every rebuild, as the tip row is always added.
     */
    private int mTipRow = -1;

    /**
     * billPosition is the 1-based number shown in the header. The rows are inflated into the list
     * itself, so root and user are not needed here.
     */
    public TapSingleBillAdapter(Context context, ViewGroup root, TapTab tab, UserTip tip, User user, int billPosition, TapSingleBillListener listener) {
        mContext = context;
        mBillPosition = billPosition;
        mListener = listener;
        // Rows are built here, so getCount is right before the list first asks for it.
        updateAdapter(tab, tip, user);
    }

    /**
     * Rebuilds every row from the tab and tip, then redraws.
     */
    public void updateAdapter(TapTab tab, UserTip tip, User user) {
        DecimalFormat df = new DecimalFormat("0.00");
        mTab = tab;
        // A fresh list each time, so a rebuild never keeps rows from the previous tab or tip.
        mRows = new ArrayList<>();

        String state = "";
        // Pending is checked first, so a pending tab shows the loading text even if it is also
        // marked paid.
        if (tab.getState() == TapTab.STATE.PENDING) {
            state = mContext.getString(R.string.tap_active_tab_loading);
        } else if (tab.getIsPaid()) {
            state = mContext.getString(R.string.tap_active_tab_paid);
        }
        // A combined bill lists its bills as items, so its header names no single bill.
        addRow(tab instanceof CombinedTab ? mContext.getString(R.string.multi_selection_combined_bill)
                : mContext.getString(R.string.bill_selection_bill_num) + mBillPosition, state);

        for (MenuItem item : tab.getOrderItems()) {
            addRow(item.getName(), "$ " + df.format(item.getPrice()));
            for (MenuItem subItem : item.getSubItems()) {
                // Sub-items follow their parent item and are set apart by three leading spaces.
                addRow("   " + subItem.getName(), "$ " + df.format(subItem.getPrice()));
            }
        }

        if (tab.hasServiceCharge()) {
            addRow(tab.getServiceChargeLabel(), "$ " + df.format(tab.getServiceCharge()));
        }
        if (tab.hasDeliveryCharge()) {
            addRow(mContext.getString(R.string.delivery_charge), "$ " + df.format(tab.getDeliveryCharge()));
        }
        addRow(mContext.getString(R.string.active_tab_tax), "$ " + df.format(tab.getTax()));
        addRow(mContext.getString(R.string.active_tab_amount), "$ " + df.format(tab.getAmount()));
        // compareTo ignores scale, so a payment of 0.00 counts as zero and the row is skipped,
        // which equals would not do.
        if (tab.getPayment().compareTo(BigDecimal.ZERO) != 0) {
            addRow(mContext.getString(R.string.active_tab_payment), "$ -" + df.format(tab.getPayment()));
        }

        // Same tip labels as the active tab: "Tip (15%)" for a percentage, "Tip ($)" for an amount.
        String tipLabel = mContext.getString(R.string.active_tab_tip);
        if (tip == null) {
            // With no user tip, the label shows the tab's default percentage instead.
            tipLabel += " (" + tab.getDefaultTipPercentageIntegerString() + "%)";
        } else if (tip.getTipType() == UserTip.TIP_TYPE.PERCENTAGE) {
            tipLabel += " (" + tip.getTipPercentageIntegerString() + "%)";
        } else {
            tipLabel += " ($)";
        }
        // Taken before the tip row is added, so it equals that row's index: a header, two items,
        // tax and amount make five rows, and the tip row is index 5.
        mTipRow = mRows.size();
        addRow(tipLabel, "$ " + df.format(tab.calculateTipWithUserSettings(tip)));

        if (tab.getTotalDiscount().compareTo(BigDecimal.ZERO) != 0) {
            addRow("Promotion", "$ " + df.format(tab.getTotalDiscount()));
        }
        // The null check comes first, as a tab may carry no loyalty data; the row appears only
        // when dollars were actually used.
        if (tab.getLoyalty() != null && tab.getLoyalty().getLoyaltyDollarsUsed() > 0) {
            addRow(mContext.getString(R.string.active_tab_loyalty_used) + " (" + tab.getLoyalty().getLoyaltyPointsUsed() + ")",
                    "$ -" + df.format(tab.getLoyalty().getLoyaltyDollarsUsed()));
        }
        if (tab.getLoyalty() != null && tab.getLoyalty().getLoyaltyPointsGained() > 0) {
            addRow(mContext.getString(R.string.active_tab_loyalty_gained), "+" + tab.getLoyalty().getLoyaltyPointsGained());
        }

        // Always the last row, which getView bolds along with the header at index 0.
        addRow("Total", "$ " + df.format(tab.calculateTotalWithUserSettings(tip)));
        notifyDataSetChanged();
    }

    private void addRow(String label, String value) {
        mRows.add(new Pair<String, String>(label, value));
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Pair<String, String> getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tap_single_bill_item, parent, false);
        }

        Pair<String, String> row = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.bill_item_name);
        final Button tipButton = (Button) convertView.findViewById(R.id.bill_tip_button);
        boolean isTipRow = position == mTipRow;

        name.setText(row.first());
        // Bold only for the header at index 0 and the Total row at the last index.
        name.setTypeface(null, position == 0 || position == mRows.size() - 1 ? Typeface.BOLD : Typeface.NORMAL);
        // On the tip row the label is hidden and the button carries the same text instead.
        name.setVisibility(isTipRow ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.bill_item_price)).setText(row.second());

        tipButton.setVisibility(isTipRow ? View.VISIBLE : View.GONE);
        // The text is set on every row, but it only shows on the tip row, where the button is
        // visible.
        tipButton.setText(row.first());
        // A paid or pending bill takes no tip.
        tipButton.setEnabled(!mTab.getIsPaid() && mTab.getState() != TapTab.STATE.PENDING);
        // Attached on every row, but only the tip row's button is visible and can be pressed.
        tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before the listener runs, tagged with the button's
                // view tag.
                App8FirebaseAnalytics.logEvent(mContext, ActiveTabAdapterAnalyticsBundleCreator.makeActiveTabButtonPressedAnalyticsBundle(mContext, App8FirebaseAnalytics.getViewTag(tipButton)));
                mListener.onTipClicked();
            }
        });

        return convertView;
    }
}
