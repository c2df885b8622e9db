package com.sollario.shad.app8mockup2.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Util.CardIconSelector;

import java.util.ArrayList;

/**
 * Payment options for the card spinner, each shown as brand and last four digits with its brand
 * icon. It keeps its own copy of the options, because callers hand in the user's live list.
 */
public class CreditDropDownAdapter extends ArrayAdapter<PaymentOption> {

    private Spinner mSpinner = null;

    public CreditDropDownAdapter(Context context, int resource, ArrayList<PaymentOption> options, Spinner spinner) {
        super(context, resource, new ArrayList<PaymentOption>(options));
        mSpinner = spinner;
    }

    /**
     * Replaces the shown options, keeping their order, so positions match the given list.
     */
    public void update(ArrayList<PaymentOption> options) {
        clear();
        addAll(options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position, false);
    }

    /**
     * The closed spinner shows the selected (white) icon, the open list the deselected (black) one
     * and a check on the current choice.
     */
    private View bind(View row, int position, boolean closed) {
        PaymentOption option = getItem(position);
        TextView text = (TextView) row.findViewById(android.R.id.text1);

        text.setText(option.getFullCardType(getContext()) + " " + option.getLast4Digits());
        text.setCompoundDrawablesWithIntrinsicBounds(closed
                ? CardIconSelector.getCardSelectedIcon(option.getCardType(), getContext())
                : CardIconSelector.getCardDeselectedIcon(option.getCardType(), getContext()), null, null, null);

        if (text instanceof CheckedTextView) {
            ((CheckedTextView) text).setChecked(position == mSpinner.getSelectedItemPosition());
        }
        return row;
    }
}
