/*
 * Builds the bundle logged when the select-other-payment button on the payment popup is pressed.
 * The same payment_popup resource fills both the screen name and the controller name.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

public class PaymentPopupAnalyticsBundleCreator
{
    /**
     * Returns a new five-entry bundle whose only caller-supplied value is uiId, stored under the
     * ui_ID key.
     */
    public static Bundle makeSelectOtherPaymentButtonPressedAnalyticsBundle(Context context, String uiId)
    {
        Bundle bundle = new Bundle();

        // event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.select_other_payment_btn_press));

        // event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.payment_popup));

        // controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_popup));

        // ui_id
        bundle.putString(context.getString(R.string.ui_ID), uiId);

        return bundle;
    }
}
