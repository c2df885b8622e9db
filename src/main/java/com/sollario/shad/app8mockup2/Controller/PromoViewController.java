/*
 * Binds a restaurant's promos to the promo list and opens a PromoPopup with a promo's title and
 * description when its row is tapped. The whole section is hidden when the restaurant has neither
 * promos nor rewards; when it has either, it is shown with an adapter over the promo list.
 */
package com.sollario.shad.app8mockup2.Controller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollario.shad.app8mockup2.Activity.BaseActivity;
import com.sollario.shad.app8mockup2.Adapter.PromoListAdapter;
import com.sollario.shad.app8mockup2.Data.Promo;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8PromoView;

public class PromoViewController implements App8PromoView.PromoSelectedListener {
    private Restaurant mCurrRestaurant = null;
    private  View mParentView = null;
    private BaseActivity mParentActivity = null;
    private LayoutInflater mBaseLayoutInflater = null;

    private PromoPopup mPromoPopup = null;

    public PromoViewController(View parentView, Restaurant currRestaurant, BaseActivity parentActivity) {
        mParentView = parentView;
        mCurrRestaurant = currRestaurant;
        mParentActivity = parentActivity;
        mBaseLayoutInflater = mParentActivity.getLayoutInflater();

        // One popup is built up front and reused for every tap.
        mPromoPopup = new PromoPopup(mParentActivity);
        ListView promoList = (ListView) mParentView.findViewById(R.id.promo_list);

        promoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps past the end of the promo list are ignored, e.g. with 3 promos a tap at
                // position 3 does nothing.
                if(i < mCurrRestaurant.getPromos().size())
                {
                    onPromoSelected(mCurrRestaurant.getPromos().get(i));
                }
            }
        });

        // With rewards but no promos the section still shows, and the adapter is given whatever
        // getPromos returns.
        if(!mCurrRestaurant.hasPromos() && !mCurrRestaurant.hasRewards())
        {
            mParentView.setVisibility(View.GONE);
        }
        else
        {
            promoList.setAdapter(new PromoListAdapter(mParentActivity, mCurrRestaurant.getPromos()));
            mParentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPromoSelected(Promo promo) {
        mPromoPopup.showPopup(promo.getTitle(), promo.getDescription());
    }
}
