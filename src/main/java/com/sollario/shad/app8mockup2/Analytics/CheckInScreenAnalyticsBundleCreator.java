/*
 * Builds analytics Bundles for the check-in screen: join, start-bill, info and back button
 * presses, joinee selection and deselection, join-table and check-in outcomes, and a caller-named
 * event tagged with user and restaurant details. Every builder fills event name, type, screen and
 * controller from string resources through the Context and returns a new Bundle. The screen and
 * controller values are identical in every method. All builders except the user-and-restaurant one
 * store the caller's sessionID under session_ID, so events from one check-in session can be
 * linked.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;

/**
 * This will handle the creation of all bundles for the Check In Screen.
 */
public class CheckInScreenAnalyticsBundleCreator {


    /**
     * Stores both the pressed view's uiID and the sessionID. The start-bill and info builders use
     * this same key set with a different event name.
     */
    public static Bundle makeCheckinJoinButtonPressAnalyticsBundle(Context context, String uiID, String sessionID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.check_in_screen_join_button_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        bundle.putString(context.getString(R.string.session_ID), sessionID);
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

    /**
     * Selection and deselection share the joinee_selection type and differ only in event name.
     * Neither takes an identifier for the joinee involved.
     */
    public static Bundle makeSelectJoineeAnalyticsBundle(Context context, String sessionID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.selected_a_joinee));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.joinee_selection));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        bundle.putString(context.getString(R.string.session_ID), sessionID);

        return bundle;
    }

    public static Bundle makeDeselectJoineeAnalyticsBundle(Context context, String sessionID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.deselected_a_joinee));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.joinee_selection));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        bundle.putString(context.getString(R.string.session_ID), sessionID);

        return bundle;
    }


    /**
     * Uses the check_in_start_bill_button_press_event name with the same keys as the join button
     * builder.
     */
    public static Bundle makeCheckinStartBillButtonPressAnalyticsBundle(Context context, String uiID, String sessionID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.check_in_start_bill_button_press_event));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);
        bundle.putString(context.getString(R.string.session_ID), sessionID);

        return bundle;
    }

    /**
     * The event name resource is check_in_help_button_press, so this press is logged under a help
     * name.
     */
    public static Bundle makeCheckinInfoButtonPressAnalyticsBundle(Context context, String uiID, String sessionID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.check_in_help_button_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);
        bundle.putString(context.getString(R.string.session_ID), sessionID);

        return bundle;
    }

    /**
     * Uses the back_button_pressed type instead of button_press and carries no uiID, only the
     * session.
     */
    public static Bundle makeCheckinBackButtonPressAnalyticsBundle(Context context, String sessionID) {

        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.check_in_back_button_pressed));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.back_button_pressed));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        bundle.putString(context.getString(R.string.session_ID), sessionID);

        return bundle;
    }

    /**
     * The sessionID argument is stored under the session_ID key, as in the button events. The
     * success and error builders share the join event type and differ only in event name.
     */
    public static Bundle makeJoinTableSuccessAnalyticsBundle(Context context, String sessionID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.join_table_success));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.join));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        bundle.putString(context.getString(R.string.session_ID), sessionID);

        return bundle;
    }

    /**
     * Error counterpart of the join success builder above, using the join_table_error name.
     */
    public static Bundle makeJoinTableErrorAnalyticsBundle(Context context, String sessionID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.join_table_error));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.join));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        bundle.putString(context.getString(R.string.session_ID), sessionID);

        return bundle;
    }

    /**
     * This also stores sessionID under session_ID and uses the check_in event type.
     */
    public static Bundle makeCheckinSuccessAnalyticsBundle(Context context, String sessionID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.check_in_success));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.check_in));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        bundle.putString(context.getString(R.string.session_ID), sessionID);

        return bundle;
    }

    /**
     * Failure counterpart of the check-in success builder. For one session, the success and
     * failure bundles differ only in event name.
     */
    public static Bundle makeCheckinFailedAnalyticsBundle(Context context, String sessionID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.check_in_failed));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.check_in));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        bundle.putString(context.getString(R.string.session_ID), sessionID);

        return bundle;
    }

    /**
     * Unlike the other builders, the event name comes from the caller and no session ID is stored.
     * The type is always button_press.
     */
    public static Bundle makeCheckInScreenBundleWithUserID(Context context, User user, Restaurant restaurant, String eventName) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), eventName);
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_check_in_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.check_in_screen));
        // A null user leaves the UserID key out entirely rather than storing null, so readers must
        // treat that key as optional.
        if (user != null)
            bundle.putString(context.getString(R.string.UserID), user.getID());
        // Restaurant ID and name are written together or not at all. A bundle therefore has 4
        // entries with neither argument, 5 with only a user, 6 with only a restaurant, and 7 with
        // both.
        if(restaurant != null) {
            bundle.putString(context.getString(R.string.RestaurantID), restaurant.getID());
            bundle.putString(context.getString(R.string.RestaurantName), restaurant.getName());
        }

        return bundle;
    }

}
