/*
 * Builds analytics bundles for the two account buttons on the onboarding screen. Both methods use
 * the same screen, controller and event type values and differ only in the event name resource, so
 * a change to any shared entry must be made in both methods.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

public class OnboardingScreenAnalyticsBundleCreator
{
    /**
     * Creates a fresh bundle on each call holding the event name, event type, screen name,
     * controller name and the caller's button id, with each key resolved through
     * context.getString.
     */
    public static Bundle makeSignUpButtonPressAnalyticsBundle(Context context, String idOfPressedButton)
    {
        Bundle baseBundle = new Bundle();

        // add event name
        baseBundle.putString(context.getString(R.string.event_name), context.getString(R.string.create_account_button_press_event));

        // add event type
        baseBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // add screen key
        baseBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_onboarding_screen));

        // add controller name
        baseBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.onboarding_screen));

        // add id of UI element pressed
        baseBundle.putString(context.getString(R.string.ui_ID), idOfPressedButton);

        return baseBundle;
    }

    /**
     * Mirrors the sign-up builder step for step; only the event name resource differs, so the two
     * bundles can be told apart by that entry alone.
     */
    public static Bundle makeSignInButtonPressAnalyticsBundle(Context context, String idOfPressedButton)
    {
        Bundle baseBundle = new Bundle();

        // add event name
        baseBundle.putString(context.getString(R.string.event_name), context.getString(R.string.sign_in_button_press_event));

        // add event type
        baseBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // add screen key
        baseBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_onboarding_screen));

        // add controller name
        baseBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.onboarding_screen));

        // add id of UI element pressed
        baseBundle.putString(context.getString(R.string.ui_ID), idOfPressedButton);

        return baseBundle;
    }
}
