package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.NotificationSettings.RestaurantDetailsNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;

/**
 * Bundles for the restaurant details screen. All of them set its screen name. All except the two
 * add card methods also set its controller name.
 */
public class RestaurantDetailsScreenAnalyticsBundleCreator
{
    /**
     * Laid out like the home screen active tab bundle, with the restaurant details screen and
     * controller names.
     */
    public static Bundle makeActiveTabLaunchedAnalyticsBundle(Context context, String idOfPressedButton, String activeTabId)
    {
        Bundle bundle = new Bundle();

        // set the Event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_launched));

        // set the event Type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_restaurant_details_screen));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.restaurant_details_screen));

        // set the ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfPressedButton);

        // save the active tab id
        bundle.putString(context.getString(R.string.active_tab_id), activeTabId);

        return bundle;
    }

    /**
     * A notification event that stores the session id in place of a ui id.
     */
    public static Bundle makeOutOfRangeNotificationAnalyticsBundle(Context context, String sessionId)
    {
        Bundle bundle = new Bundle();

        // set the Event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.out_of_range_notification));

        // set the event Type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.notification));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_restaurant_details_screen));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.restaurant_details_screen));

        // save the session id
        bundle.putString(context.getString(R.string.session_ID), sessionId);

        return bundle;
    }

    /**
     * Stores the user id under the UserID key. No ui id is written.
     */
    public static Bundle makeDiamondClickedBundle(Context context, String userId)
    {
        Bundle bundle = new Bundle();

        // set the Event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.diamond_clicked));

        // set the event Type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_restaurant_details_screen));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.restaurant_details_screen));

        // save the userId
        bundle.putString(context.getString(R.string.UserID), userId);

        return bundle;
    }

    /**
     * Takes no caller data, so string resources fix the contents.
     */
    public static Bundle makePromptPaymentSetupNotificationAnalyticsBundle(Context context)
    {
        Bundle bundle = new Bundle();

        // set the Event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.restaurant_details_prompt_payment_setup));

        // set the event Type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.notification));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_restaurant_details_screen));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.restaurant_details_screen));

        return bundle;
    }

    public static Bundle makeCheckInScreenLaunchedAnalyticsBundle(Context context)
    {
        Bundle bundle = new Bundle();

        // set the Event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.check_in_screen_launched));

        // set the event Type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.check_in));

        // set the screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_restaurant_details_screen));

        // set the controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.restaurant_details_screen));

        return bundle;
    }

    /**
     * Writes the notification settings creator name instead of a controller name. The ui text is
     * button1Text from a payment check in failed settings object built on each call. Changing that
     * creator's first button label changes what is logged here.
     */
    public static Bundle makeAddCardButtonPressedAnalyticsBundle(Context context)
    {
        // make the bundle
        Bundle bundle = new Bundle();

        // set event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.restaurant_details_add_card_button_press));

        // set event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // set screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_restaurant_details_screen));

        // set notification settings used to create notification
        bundle.putString(context.getString(R.string.notification_settings_creator), context.getString(R.string.RestaurantDetailsNotificationSettingsCreator));

        // set the ui text
        bundle.putString(context.getString(R.string.ui_text), RestaurantDetailsNotificationSettingsCreator.makePaymentCheckInFailedNotificationSettings(context).button1Text);

        return bundle;
    }

    /**
     * Same as the add card bundle but logs button2Text. If that creator swaps its buttons, these
     * two events log each other's labels.
     */
    public static Bundle makeCancelAddCardButtonPressedAnalyticsBundle(Context context)
    {
        // make the bundle
        Bundle bundle = new Bundle();

        // set event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.restaurant_details_cancel_add_card));

        // set event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // set screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_restaurant_details_screen));

        // set notification settings used to create notification
        bundle.putString(context.getString(R.string.notification_settings_creator), context.getString(R.string.RestaurantDetailsNotificationSettingsCreator));

        // set the ui text
        bundle.putString(context.getString(R.string.ui_text), RestaurantDetailsNotificationSettingsCreator.makePaymentCheckInFailedNotificationSettings(context).button2Text);

        return bundle;
    }
}
