/*
 * Fills receipt rows from a list of receipts, binding the restaurant name, a formatted date and
 * the total into each receipt_list_item row. The list is held by reference, and reloadData
 * replaces it and asks the list view to redraw. Row ids are simply positions.
 */
package com.sollario.shad.app8mockup2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Data.Receipt;
import com.sollario.shad.app8mockup2.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One row per receipt: restaurant name, date and total.
 */
public class ReceiptAdapter extends BaseAdapter {

    Context mContext = null;
    /**
     * Held by reference; reloadData swaps it for another list rather than changing its contents.
     */
    ArrayList<Receipt> mReceipts = null;

    public ReceiptAdapter(Context context, ArrayList<Receipt> receipts) {
        mContext = context;
        mReceipts = receipts;
    }

    /**
     * Swaps the list reference, like UserGroupsAdapter, then redraws.
     */
    public void reloadData(ArrayList<Receipt> receipts) {
        mReceipts = receipts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // getCount and getItem both read the current list, so after reloadData they agree with the
        // new receipts.
        return mReceipts.size();
    }

    @Override
    public Receipt getItem(int position) {
        return mReceipts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps its old texts, but all three fields are set again below, so no
            // stale value remains.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.receipt_list_item, parent, false);
        }

        // Below, the date uses the default locale's full month name, the day without a leading
        // zero and a four-digit year; the total always has two decimals, so a total of 12.5 shows
        // as "$12.50".
        Receipt receipt = getItem(position);
        // getDate gives null when the date cannot be parsed, and the date is then left blank.
        Date date = receipt.getDate();

        ((TextView) convertView.findViewById(R.id.receipt_restaurant_name)).setText(receipt.getRestaurant().getName());
        ((TextView) convertView.findViewById(R.id.receipt_date)).setText(date == null ? "" : new SimpleDateFormat("MMMM d, yyyy").format(date));
        ((TextView) convertView.findViewById(R.id.receipt_total)).setText("$" + new DecimalFormat("0.00").format(receipt.getTotal()));

        return convertView;
    }
}
