/*
 * Builds the single analytics Bundle for a button press on the choose-account screen, named by the
 * create_app8_account_event resource. Keys and fixed values come from string resources through the
 * Context, and the caller's uiID is stored unchanged.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Bundle creator for specific analytic events on the Choose Account Screen.
 */
public class ChooseAccountScreenAnalyticsBundleCreator {

    public static Bundle makeCreateApp8AccountAnalyticsBundle(Context context, String uiID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.create_app8_account_event));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_choose_account_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.choose_account_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

}
