/*
 * Builds an analytics Bundle whose event name is the edit_credit_card resource, with the
 * button_press type and credit card overlay screen and controller values. It stores the caller's
 * uiID, and both keys and fixed values are resolved through the given Context.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

public class CreditCardAdapterAnalyticsBundleCreator {

    public static Bundle makeSelectOtherPaymentButtonPressedAnalyticsBundle(Context context, String uiID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.edit_credit_card));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_credit_card_overlay));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.credit_card_overlay));
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

}
