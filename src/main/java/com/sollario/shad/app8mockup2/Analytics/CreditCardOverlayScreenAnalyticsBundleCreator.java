/*
 * Builds the analytics bundle recorded when the add-credit-card button on the credit card overlay
 * is pressed. Every key and every fixed value is read from string resources through the given
 * context.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

public class CreditCardOverlayScreenAnalyticsBundleCreator
{
    /**
     * Returns a new bundle with five string entries. Only the ui id comes from the caller, so
     * passing null stores null under that key.
     */
    public static Bundle makeAddButtonPressAnalyticsBundle(Context context, String idOfPressedButton)
    {
        Bundle bundle = new Bundle();

        // set Event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.credit_card_overlay_add_credit_card));

        // set event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // set screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_credit_card_overlay));

        // set controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.credit_card_overlay));

        // set ui_id
        bundle.putString(context.getString(R.string.ui_ID), idOfPressedButton);

        return bundle;
    }
}
