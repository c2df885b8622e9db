/*
 * Builds list rows for promos: each row is the promo_list_item layout, whose root is an
 * App8PromoView, filled from the promo at that position. Row clicks are left to the list view
 * because each row is made non-clickable after it is set up.
 */
package com.sollario.shad.app8mockup2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollario.shad.app8mockup2.Data.Promo;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8PromoView;

import java.util.ArrayList;

/**
 * One App8PromoView row per promo or reward. Taps are left to the list's item click listener.
 */
public class PromoListAdapter extends BaseAdapter {

    Context mContext = null;
    /**
     * The caller's list is kept by reference and never copied, so changes to it show up on the
     * next redraw.
     */
    ArrayList<Promo> mPromos = null;

    public PromoListAdapter(Context context, ArrayList<Promo> promos) {
        mContext = context;
        mPromos = promos;
    }

    @Override
    public int getCount() {
        return mPromos.size();
    }

    @Override
    public Promo getItem(int position) {
        return mPromos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with parent for its layout params but not attached, because the list view
            // attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.promo_list_item, parent, false);
        }

        // The cast only holds while promo_list_item's root view is an App8PromoView; a recycled
        // convertView comes from the same layout.
        App8PromoView promoView = (App8PromoView) convertView;
        promoView.setupView(getItem(position), null);
        // setupView makes the row clickable, which would swallow the list's onItemClick.
        promoView.setClickable(false);

        return promoView;
    }
}
