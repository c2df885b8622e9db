/*
 * Displays one Promo's title and icon and reports taps on the whole view to a listener. setupView
 * must run after the layout with promoDescription and promoIcon has been inflated into this view,
 * because it looks them up as children.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollario.shad.app8mockup2.Data.Promo;
import com.sollario.shad.app8mockup2.R;

public class App8PromoView extends ConstraintLayout {

    private Promo mCurrPromo = null;
    private PromoSelectedListener mListener = null;

    public App8PromoView(Context context) {
        super(context);
    }

    public App8PromoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupView(Promo promoIn, PromoSelectedListener listener) {
        mCurrPromo = promoIn;
        mListener = listener;
        TextView promoDescription = (TextView) this.findViewById(R.id.promoDescription);
        ImageView promoImage = (ImageView) this.findViewById(R.id.promoIcon);

        // Only PROMO and REWARD types set the filled reward icon; other types keep whatever image
        // the layout gives.
        if (promoIn.getType() == Promo.PROMO_TYPE.PROMO ||
                promoIn.getType() == Promo.PROMO_TYPE.REWARD)
            promoImage.setImageResource(R.drawable.reward_filled);

        promoDescription.setText(promoIn.getTitle());

        // Replaces any earlier click listener. The click reads the fields at tap time, so a later
        // setupView call changes what is reported.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a null listener, taps do nothing.
                if (mListener != null) {
                    mListener.onPromoSelected(mCurrPromo);
                }
            }
        });
    }

    public interface PromoSelectedListener {
        void onPromoSelected(Promo promoSelected);
    }

    /**
     * Package-private accessor for the promo stored by setupView; null before the first call.
     */
    Promo getPromo() {
        return mCurrPromo;
    }

}
