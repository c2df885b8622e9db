package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Analytics bundles for the home screen. Both use the home screen name and the home screen
 * controller.
 */
public class HomeScreenAnalyticsBundleCreator
{
    /**
     * The event name is the restaurant name followed by the viewed suffix, so each restaurant logs
     * its own event name. A null name puts the text "null" at the front. The plain name is also
     * stored under the viewed restaurant key.
     */
    public static Bundle makeRestaurantViewedAnalyticsBundle(Context context, String restaurantViewedName)
    {
        Bundle bundle = new Bundle();

        // set the event name
        bundle.putString(context.getString(R.string.event_name), restaurantViewedName + context.getString(R.string.viewed));

        // set the event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.home_screen_restaurant_selection));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_home_screen));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.home_screen));

        // set restaurant viewed name
        bundle.putString(context.getString(R.string.viewed_restaurant), restaurantViewedName);

        return bundle;
    }

    /**
     * Same keys as the restaurant details active tab bundle. Only the screen and controller names
     * differ.
     */
    public static Bundle makeActiveTabLaunchedAnalyticsBundle(Context context, String idOfPressedButton, String activeTabId)
    {
        Bundle bundle = new Bundle();

        // set the Event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_launched));

        // set the event Type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_home_screen));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.home_screen));

        // set the ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfPressedButton);

        // save the active tab id
        bundle.putString(context.getString(R.string.active_tab_id), activeTabId);

        return bundle;
    }
}
