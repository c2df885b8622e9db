/*
 * Builds analytics Bundles for account-screen actions: presses of the payment option, change
 * password and edit personal info buttons, the start and stop of text-field editing, and
 * tip-amount changes. Each static method fills a new Bundle with the same core keys. It looks up
 * both the keys and most values as string resources through the given Context, so the stored text
 * follows the app's resources. The methods share no state and can be called in any order.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Bundle creator for events on the account screen.
 */
public class AccountScreenAnalyticsBundleCreator {

    /**
     * The event name varies per button. The type, screen and controller values are the same in all
     * three button builders, and the caller's uiID is stored unchanged.
     */
    public static Bundle makePaymentOptionButtonPressedAnalyticsBundle(Context context, String uiID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.payment_option_button_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_account_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.account_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

    public static Bundle makeChangePasswordButtonPressedAnalyticsBundle(Context context, String uiID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.change_password_button_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_account_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.account_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

    public static Bundle makeEditPersonalInfoButtonPressedAnalyticsBundle(Context context, String uiID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.edit_personal_info_button_press));
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_account_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.account_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

    /**
     * The event name is the start_editing resource text with uiID appended, so each field gets its
     * own name. A null uiID appends the text "null", as Java string concatenation does.
     */
    public static Bundle makeStartEditingTextFieldAnalyticsBundle(Context context, String uiID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.start_editing) + uiID);
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.edit_text_start_editing));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_account_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.account_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

    /**
     * Mirrors the start-editing builder with the stop_editing prefix and the
     * edit_text_stop_editing type. A start and stop pair for one field differs only in those two
     * values.
     */
    public static Bundle makeStopEditingTextFieldAnalyticsBundle(Context context, String uiID) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.stop_editing) + uiID);
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.edit_text_stop_editing));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_account_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.account_screen));
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

    /**
     * tipAmount is stored twice: appended to the tip_amount_changed_to text as the event name, and
     * on its own under the tip_amount key. For a tipAmount of "15", the name is that resource text
     * followed by "15".
     */
    public static Bundle makeChangedTipAmountAnalyticsBundle(Context context, String uiID, String tipAmount) {
        Bundle bundle = new Bundle();

        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.tip_amount_changed_to) + tipAmount);
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.tip_amount_changed));
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_account_screen));
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.account_screen));
        bundle.putString(context.getString(R.string.tip_amount), tipAmount);
        bundle.putString(context.getString(R.string.ui_ID), uiID);

        return bundle;
    }

}
