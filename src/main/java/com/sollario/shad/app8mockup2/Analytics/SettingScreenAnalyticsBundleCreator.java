/*
 * Builds Android Bundles that describe button presses on the settings screen, with one static
 * factory per button, ready for an analytics logger to send. Every factory fills the same five
 * entries: an event name that differs per button, a shared button-press event type, the screen
 * name, the controller name and the caller's UI identifier. Both keys and values are read from
 * string resources through the given Context, so editing a resource changes the logged schema.
 * Calls keep no state between them, and each returns a new Bundle.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Holds only static factories and no fields, so it is never instantiated and the order of calls
 * does not matter.
 */
public class SettingScreenAnalyticsBundleCreator {

    /**
     * The context must be non-null, because every key and value is resolved with
     * context.getString. The uiID is stored unchanged, so a null uiID becomes a null value under
     * the ui_ID key rather than being left out.
     */
    public static Bundle makeAboutUsButtonPressAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        // Only this entry differs between the five factories. The next four lines are identical in
        // each, so a change to the shared schema has to be repeated in every method.
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.about_button_press));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_settings_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.settings_screen));
        // The caller's identifier is the only value not taken from resources. It lets two controls
        // that raise the same event be told apart.
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    public static Bundle makeHelpButtonPressAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.help_button_press));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_settings_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.settings_screen));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    public static Bundle makeTermsButtonPressAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.terms_conditions_button_press));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_settings_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.settings_screen));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    public static Bundle makePrivacyButtonPressAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.privacy_policy_button_press));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_settings_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.settings_screen));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    /**
     * Uses the same shape as the other buttons. Sign-out is recorded only as a button-press event,
     * and nothing here records whether the sign-out itself succeeded.
     */
    public static Bundle makeSignOutButtonPressAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.sign_out_button_press));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_settings_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.settings_screen));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

}
