/*
 * Builds analytics Bundles for the two create-account button presses on the base social login
 * screen, one for Google and one for Facebook. Both fill the same keys from string resources
 * through the Context. Both use the choose-account content screen as the screen name and
 * base_social_log_in as the controller, and both store the caller's uiID.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Bundle creator for specific events on the base social login screen.
 */
public class BaseSocialLoginAnalyticsBundleCreator {

    public static Bundle makeCreateAccountWithGoogleAnalyticsBundle(Context context, String uiID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.create_account_with_google_event));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_choose_account_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.base_social_log_in));
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

    /**
     * Matches the Google builder except for the create_account_with_facebook_event name.
     */
    public static Bundle makeCreateAccountWithFacebookAnalyticsBundle(Context context, String uiID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.create_account_with_facebook_event));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_choose_account_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.base_social_log_in));
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

}
