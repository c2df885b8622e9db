/*
 * Builds analytics Bundles for the active tab screen. They cover pay-bill and cancel-check-in
 * button presses, payment option changes, pay-bill success and failure, and the confirm and cancel
 * buttons of the pay-bill and cancel-check-in dialogs. Each builder returns a new Bundle whose
 * keys and fixed values come from string resources through the Context. Each one stores the
 * caller's tabID under active_tab_id, so events for one tab can be grouped. The builders differ in
 * which other keys they add, so a reader of these bundles cannot assume ui_ID or controller_name
 * is present.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Bundle creator for events happening on the Active Tab screen.
 */
public class ActiveTabScreenAnalyticsBundleCreator {

    /**
     * Both button builders store uiID and tabID and share the type, screen and controller values;
     * they differ only in event name.
     */
    public static Bundle makePayBillButtonClickedAnalyticsBundle(Context context, String uiID, String tabID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_pay_bill_button_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_active_tab_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.active_tab_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);
        bundle.putString(context.getString(R.string.active_tab_id), tabID);

        return bundle;
    }

    public static Bundle makeCancelCheckinButtonClickedAnalyticsBundle(Context context, String uiID, String tabID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.cancel_check_in_button_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_active_tab_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.active_tab_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);
        bundle.putString(context.getString(R.string.active_tab_id), tabID);

        return bundle;
    }

    /**
     * Takes no uiID, and its screen value is the payment_popup resource rather than the active tab
     * content screen.
     */
    public static Bundle makePaymentOptionChangedAnalyticsBundle(Context context, String tabID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_payment_option_changed));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.payment_option_changed));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.payment_popup));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.active_tab_screen));
        bundle.putString(context.getString(R.string.active_tab_id), tabID);

        return bundle;
    }

    /**
     * The success and failure builders carry no ui_ID, only the tab ID beside the fixed fields.
     * They differ in event name and in the pay_bill_success versus pay_bill_failed type.
     */
    public static Bundle makePayPayBillSuccessAnalyticsBundle(Context context, String tabID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_pay_bill_success));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.pay_bill_success));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_active_tab_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.active_tab_screen));
        bundle.putString(context.getString(R.string.active_tab_id), tabID);

        return bundle;
    }

    public static Bundle makePayPayBillErrorAnalyticsBundle(Context context, String tabID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.active_tab_pay_bill_failure));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.pay_bill_failed));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_active_tab_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.active_tab_screen));
        bundle.putString(context.getString(R.string.active_tab_id), tabID);

        return bundle;
    }


    /**
     * Dialog button builders use the notification_settings_creator key, holding the active-tab
     * creator resource, in place of controller_name. They store the pressed button's visible text
     * under ui_text instead of an ID.
     */
    public static Bundle makePayBillConfirmButtonPressedAnalyticsBundle(Context context, String btnTxt, String tabID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.notif_pay_bill_confirm_btn_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_active_tab_screen));
        bundle.putString(context.getString(R.string.notification_settings_creator), context.getString(R.string.active_tab_notification_settings_creator));
        bundle.putString(context.getString(R.string.ui_text), btnTxt);
        bundle.putString(context.getString(R.string.active_tab_id), tabID);

        return bundle;
    }

    /**
     * Uses the same key layout as the confirm builder, with only the event name changed. The
     * ui_text value is whatever label the cancel button showed.
     */
    public static Bundle makePayBillCancelButtonPressedAnalyticsBundle(Context context, String btnTxt, String tabID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.notif_pay_bill_cancel_btn_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_active_tab_screen));
        bundle.putString(context.getString(R.string.notification_settings_creator), context.getString(R.string.active_tab_notification_settings_creator));
        bundle.putString(context.getString(R.string.ui_text), btnTxt);
        bundle.putString(context.getString(R.string.active_tab_id), tabID);

        return bundle;
    }

    /**
     * Logs the cancel button of the cancel-check-in dialog with the same dialog key set as the
     * pay-bill confirm and cancel builders.
     */
    public static Bundle makeCancelCancelCheckinButtonPressAnalyticsBundle(Context context, String btnTxt, String tabID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.notif_cancel_cancel_check_in_btn_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_active_tab_screen));
        bundle.putString(context.getString(R.string.notification_settings_creator), context.getString(R.string.active_tab_notification_settings_creator));
        bundle.putString(context.getString(R.string.ui_text), btnTxt);
        bundle.putString(context.getString(R.string.active_tab_id), tabID);

        return bundle;
    }

}
