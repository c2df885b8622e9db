package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Bundles for navigation presses. Every method uses the navigation event type and the base
 * navigation activity controller. Only the event name, the screen name and the ui id differ.
 */
public class NavigationAnalyticsBundleCreator
{
    /**
     * The screen name is the navigation items resource, the same one the receipts and account
     * events use.
     */
    public static Bundle makeNavigateToHomeAnalyticsBundle(Context context, String idOfPressedButton)
    {
        Bundle bundle = new Bundle();

        // set the event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.navigate_to_home));

        // set the event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.navigation));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.my_navigation_items));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.base_navigation_activity));

        // set the ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfPressedButton);

        return bundle;
    }

    public static Bundle makeNavigateToReceiptAnalyticsBundle(Context context, String idOfPressedButton)
    {
        Bundle bundle = new Bundle();

        // set the event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.navigate_to_receipts));

        // set the event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.navigation));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.my_navigation_items));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.base_navigation_activity));

        // set the ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfPressedButton);

        return bundle;
    }

    public static Bundle makeNavigateToAccountAnalyticsBundle(Context context, String idOfPressedButton)
    {
        Bundle bundle = new Bundle();

        // set the event Name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.navigate_to_account));

        // set the event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.navigation));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.my_navigation_items));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.base_navigation_activity));

        // set the ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfPressedButton);

        return bundle;
    }

    /**
     * Unlike home, receipts and account, the screen name here is the action bar layout resource.
     * Grouping by screen therefore counts settings and search apart from the other three.
     */
    public static Bundle makeNavigateToSettingsAnalyticsBundle(Context context, String idOfPressedButton)
    {
        Bundle bundle = new Bundle();

        // set the event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.navigate_to_settings));

        // set the event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.navigation));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.app8_action_bar_layout));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.base_navigation_activity));

        // set the ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfPressedButton);

        return bundle;
    }

    /**
     * Uses the same action bar screen name as the settings event.
     */
    public static Bundle makeNavigateToSearchAnalyticsBundle(Context context, String idOfPressedButton)
    {
        Bundle bundle = new Bundle();

        // set the event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.navigate_to_search));

        // set the event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.navigation));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.app8_action_bar_layout));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.base_navigation_activity));

        // set the ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfPressedButton);

        return bundle;
    }
}
