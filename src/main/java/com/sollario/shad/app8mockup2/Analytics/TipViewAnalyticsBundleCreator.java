/*
 * Builds analytics Bundles for the tip view: text-field focus changes, tip amounts that are typed
 * or toggled, choice of a preset tip tab, and the OK button. Every factory writes an event name,
 * event type, screen name and controller name from string resources through the Context, plus the
 * caller's UI identifier. The preset-tab factories share the tip_amount_changed event type with
 * the free-amount factory and differ only in the resource appended to the
 * active_tab_changed_tip_to prefix. Only the free-amount factory also stores the amount under its
 * own key. Each call returns a new Bundle and keeps no state.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Holds only static factories. The screen entry is always content_tip_view and the controller
 * entry is always tip_view_activity.
 */
public class TipViewAnalyticsBundleCreator {

    /**
     * Stores the start_editing text as the event name unchanged. The field is therefore identified
     * only by the ui_ID entry, whereas the stop-editing factory below also appends uiID to the
     * name.
     */
    public static Bundle makeStartEditingFieldAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.start_editing));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.edit_text_start_editing));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_tip_view));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.tip_view_activity));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    public static Bundle makeStopEditingFieldAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        // The uiID is appended with no separator, so the field identifier becomes part of the
        // event name.
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.stop_editing) + uiID);
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.edit_text_stop_editing));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_tip_view));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.tip_view_activity));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    //a tip amount toggle / text field has been changed. the new amount can be reflected in the bundle if needed
    public static Bundle makeTipAmountChangedAnalyticsBundle(Context context, String uiID, String amount){
        Bundle analyticsBundle = new Bundle();
        // The amount is appended to the prefix text as given. For example, an amount of "3.50"
        // yields the tip_amount_changed_to text immediately followed by "3.50". The amount is a
        // String and is neither checked nor formatted here.
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.tip_amount_changed_to) + amount);
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.tip_amount_changed));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_tip_view));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.tip_view_activity));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        // Stores the raw amount under its own key as well, so consumers can read the value without
        // parsing it out of the event name.
        analyticsBundle.putString(context.getString(R.string.tip_amount), amount);
        return analyticsBundle;
    }

    //make an analytics bundle for when the active tab is chnaged to the 15% tip
    public static Bundle makeActiveTabTipChangedTo15AnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        // The event name joins two resources with no separator. No amount entry is written, so the
        // chosen tip can be recovered only from the event name.
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_changed_tip_to) + context.getString(R.string.percent_15));
        // Preset-tab changes share the tip_amount_changed event type with typed amounts, so a
        // query on that type counts both kinds together.
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.tip_amount_changed));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_tip_view));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.tip_view_activity));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    //make an analytics bundle for when the active tab is chnaged to the 20% tip
    public static Bundle makeActiveTabTipChangedTo20AnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_changed_tip_to) + context.getString(R.string.percent_20));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.tip_amount_changed));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_tip_view));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.tip_view_activity));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    //make an analytics bundle for when the active tab is chnaged to the 25% tip
    public static Bundle makeActiveTabTipChangedTo25AnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_changed_tip_to) + context.getString(R.string.percent_25));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.tip_amount_changed));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_tip_view));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.tip_view_activity));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    //make an analytics bundle for when the active tab is chnaged to the $2 tip
    public static Bundle makeActiveTabTip2DollarsAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_changed_tip_to) + context.getString(R.string.amount_2));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.tip_amount_changed));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_tip_view));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.tip_view_activity));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    //make an analytics bundle for when the active tab is chnaged to the $4 tip
    public static Bundle makeActiveTabTip4DollarsAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_changed_tip_to) + context.getString(R.string.amount_4));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.tip_amount_changed));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_tip_view));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.tip_view_activity));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    //make an analytics bundle for when the active tab is chnaged to the 8 tip
    public static Bundle makeActiveTabTip8DollarsAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        // Switching the appended resource is the only way to change which tab this event reports.
        // The other four entries are the same as in every preset-tab bundle.
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_changed_tip_to) + context.getString(R.string.amount_6));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.tip_amount_changed));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_tip_view));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.tip_view_activity));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    //for when the user presses the ok button
    public static Bundle makeOkButtonPressedAnalyticsBundle(Context context, String uiID){
        // Uses the same button_press event type as the settings and sign-up buttons. It is told
        // apart by the tip_view_ok_button_press name and by the tip-view screen and controller
        // entries.
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.tip_view_ok_button_press));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        analyticsBundle.putString(context.getString(R.string.screen_name),context.getString(R.string.content_tip_view));
        analyticsBundle.putString(context.getString(R.string.controller_name),context.getString(R.string.tip_view_activity));
        analyticsBundle.putString(context.getString(R.string.ui_ID),uiID);
        return  analyticsBundle;
    }
}
