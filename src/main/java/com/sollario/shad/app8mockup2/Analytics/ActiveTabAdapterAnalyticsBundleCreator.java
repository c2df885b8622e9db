/*
 * Builds the analytics Bundle for a tip button press inside an active-tab list item, filling the
 * fixed fields from string resources and storing the caller's uiID. Its screen value is the
 * tip-item content resource while its controller is the active tab screen.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Bundle creator for events happening in the active tab adapter.
 */
public class ActiveTabAdapterAnalyticsBundleCreator {

    public static Bundle makeActiveTabButtonPressedAnalyticsBundle(Context context, String uiID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_tip_button_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_active_tab_tip_item));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.active_tab_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

}
