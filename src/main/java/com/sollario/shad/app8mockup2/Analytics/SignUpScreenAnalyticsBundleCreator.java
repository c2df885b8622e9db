/*
 * Builds analytics Bundles for the sign-up screen: button presses, field validation errors, the
 * sign-up outcome, back navigation and focus changes on text fields. Each factory writes an event
 * name, event type, screen name and controller name, all resolved from string resources through
 * the Context. The button and editing factories also store the caller's UI identifier, while the
 * validation, outcome and back-button factories take no identifier and leave the ui_ID key absent.
 * The editing factories also fold the identifier into the event name, so each field produces its
 * own event name. Every call allocates a new Bundle, and calls do not depend on each other.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Holds only static factories with no shared state. The screen and controller entries are the same
 * in every method.
 */
public class SignUpScreenAnalyticsBundleCreator {

    //Make a bundle to send the next button pressed event
    public static Bundle makeNextButtonPressedAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        // Unlike the validation and outcome bundles further down, this one and the create-account
        // bundle carry a ui_ID entry taken from the caller.
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.next_button_pressed));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_sign_up_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.signup_screen));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    //Make a bundle to send the create account button press event
    public static Bundle makeCreateAccountButtonPressedAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.create_account_button_press_event));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_sign_up_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.signup_screen));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    /**
     * The empty-fields bundle and the invalid-phone bundle share the sign_up_field_error event
     * name and differ only in event type. A consumer that groups events by name sees them as a
     * single event.
     */
    public static Bundle makeSignUpFieldEmptyAnalyticsBundle(Context context){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.sign_up_field_error));
        // The event type here names the kind of error rather than an interaction kind such as
        // button press.
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.empty_required_fields));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_sign_up_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.signup_screen));
        return analyticsBundle;
    }

    /**
     * Takes no uiID, so the bundle does not say which field failed. It only records that the
     * phone-number check failed.
     */
    public static Bundle makePhoneNumberInvalidAnalyticsBundle(Context context){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.sign_up_field_error));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.phone_number_invalid));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_sign_up_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.signup_screen));
        return analyticsBundle;
    }

    /**
     * This factory and the success and failure factories all use the sign_up_event type and differ
     * only in event name: fields valid, sign-up succeeded, sign-up failed.
     */
    public static Bundle makeSignUpEventAnalyticsBundle(Context context){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.sign_up_field_valid));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.sign_up_event));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_sign_up_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.signup_screen));
        return analyticsBundle;
    }

    public static Bundle makeSignUpSuccessAnalyticsBundle(Context context){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.sign_up_success));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.sign_up_event));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_sign_up_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.signup_screen));
        return analyticsBundle;
    }

    /**
     * Records only that sign-up failed. No error detail is passed in, so the bundle holds nothing
     * about the cause.
     */
    public static Bundle makeSignUpFailureAnalyticsBundle(Context context){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.sign_up_failure));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.sign_up_event));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_sign_up_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.signup_screen));
        return analyticsBundle;
    }

    /**
     * Resolves the same resource for both the event name and the event type, and writes no ui_ID
     * entry.
     */
    public static Bundle makeBackButtonPressedAnalyticsBundle(Context context){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.back_button_pressed));
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.back_button_pressed));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_sign_up_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.signup_screen));
        return analyticsBundle;
    }

    /**
     * The event name is the start_editing text with uiID appended directly, with no separator. For
     * example, uiID "email" gives the start_editing text immediately followed by "email". A null
     * uiID appends the text "null" through Java string concatenation, while the ui_ID entry holds
     * null.
     */
    public static Bundle makeStartEditingFieldAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.start_editing) + uiID);
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.edit_text_start_editing));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_sign_up_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.signup_screen));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }

    /**
     * Mirrors the start-editing factory using the stop_editing text, so a start/stop pair for one
     * field shares the same uiID suffix in its event names.
     */
    public static Bundle makeStopEditingFieldAnalyticsBundle(Context context, String uiID){
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.stop_editing) + uiID);
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.edit_text_stop_editing));
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_sign_up_screen));
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.signup_screen));
        analyticsBundle.putString(context.getString(R.string.ui_ID), uiID);
        return analyticsBundle;
    }
}
