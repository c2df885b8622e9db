/*
 * Row view for choosing a bill, filled from a TapTab by setupView. A pending tab shows the bill
 * number and a loading text with the amount hidden. Any other tab shows its top items and amount.
 * A paid badge shows when the tab is paid. The selected state is a plain field set by setupView
 * and reported through isSelected.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BillSelectionView extends ConstraintLayout
{

    boolean   mIsSelected = false;
    TapTab    mCurrTab    = null;

    public BillSelectionView(Context context)
    {
        super(context);
    }

    public BillSelectionView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BillSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the flag from setupView rather than View's own selected state, so setSelected does
     * not change it.
     */
    @Override
    public boolean isSelected()
    {
        return mIsSelected;
    }

    /**
     * The child views must already be inflated inside this layout; only paid_layout is allowed to
     * be missing.
     */
    public void setupView(TapTab currTab, int position, boolean isSelected)
    {
        mCurrTab = currTab;
        mIsSelected = isSelected;
        TextView billNum         = findViewById(R.id.bill_number);
        TextView firstItem       = findViewById(R.id.first_item_name);
        TextView amount          = findViewById(R.id.amount_text);
        RelativeLayout paidView  = findViewById(R.id.paid_layout);

        billNum.setText(getResources().getString(R.string.bill_selection_bill_num) + mCurrTab.getIndex());
        if (currTab.getState() == TapTab.STATE.PENDING)
        {
            amount.setVisibility(View.INVISIBLE);
            firstItem.setText(getResources().getString(R.string.tap_active_tab_loading));
        }
        else
        {
            amount.setVisibility(View.VISIBLE);
            firstItem.setText(mCurrTab.getTopThreeItemString());
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator('.');
            // Always two decimals, e.g. 12.5 is shown as "$12.50" and 0 as "$0.00".
            DecimalFormat df = new DecimalFormat("#0.00", symbols);
            amount.setText("$" + df.format(mCurrTab.getAmountWithPayment()));
        }

        if (paidView != null)
        {
            if (!mCurrTab.getIsPaid()) paidView.setVisibility(View.GONE);
            else paidView.setVisibility(View.VISIBLE);

        }
    }
}
