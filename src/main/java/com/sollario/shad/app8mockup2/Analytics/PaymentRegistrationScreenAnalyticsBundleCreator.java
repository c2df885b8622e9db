/*
 * Builds analytics bundles for the payment registration screen, with one method per event: adding,
 * deferring, removing or canceling a card, setting a default card, the outcome of adding and
 * removing, and starting or stopping the editing of a field. Every method makes a new bundle with
 * event name, event type, screen name and controller name, and adds the ui id only where it takes
 * one. The screen name is never a fixed resource: it is the caller's featureName lowercased,
 * followed by the payment_screen string.
 */
package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Holds only static factory methods and no fields, so calls can happen in any order and each
 * returned bundle belongs to its caller.
 */
public class PaymentRegistrationScreenAnalyticsBundleCreator
{
    /**
     * Records the add-card button press. featureName must not be null, because toLowerCase is
     * called on it and would throw a NullPointerException. For featureName "Wallet", the screen
     * name becomes "wallet" followed by the payment_screen resource text.
     */
    public static Bundle makeAddPaymentCardAnalyticsBundle(Context context, String featureName, String idOfUIElementSelected)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // create event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.add_payment_card));

        // event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfUIElementSelected);

        // The bundle holds five entries: event name, event type, screen name, controller name and
        // ui id.
        return bundle;
    }

    /**
     * Has the same shape as the add-card builder but uses the set_card_as_default event name;
     * parameter order is context, featureName, then the ui element id.
     */
    public static Bundle makeSetCardAsDefaultAnalyticsBundle(Context context, String featureName, String idOfUIElementSelected)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // create event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.set_card_as_default));

        // event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfUIElementSelected);

        return bundle;
    }

    /**
     * Records choosing to add a card later. Only the event name resource differs from the add-card
     * builder, and the event type is still button_press.
     */
    public static Bundle makeAddPaymentCardLaterAnalyticsBundle(Context context, String featureName, String idOfUIElementSelected)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // create event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.add_payment_card_later));

        // event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfUIElementSelected);

        return bundle;
    }

    /**
     * Records a failed card addition. Unlike the button builders, the event type entry is the
     * caller's explanationOfFailure text rather than a resource, and no ui id is stored. The
     * argument order puts the explanation before featureName.
     */
    public static Bundle makeAddCardErrorAnalyticsBundle(Context context, String explanationOfFailure, String featureName)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // create event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.add_card_error));

        // event type
        bundle.putString(context.getString(R.string.event_type), explanationOfFailure);

        // screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // return bundle
        return bundle;
    }

    /**
     * Records a successful card addition with no ui id. The add_card_success resource fills both
     * the event name and the event type, so the bundle has four entries.
     */
    public static Bundle makeAddCardSuccessAnalyticsBundle(Context context, String featureName)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // create event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.add_card_success));

        // event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.add_card_success));

        // screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // return bundle
        return bundle;
    }

    /**
     * Records a failed card removal. Its event type is the remove_card resource rather than
     * button_press, the same type the removal success builder uses.
     */
    public static Bundle makeRemoveCardErrorAnalyticsBundle(Context context, String featureName, String idOfUIElementSelected)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // create event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.remove_card_failure));

        // event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.remove_card));

        // screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfUIElementSelected);

        return bundle;
    }

    /**
     * Records a successful card removal. It differs from the removal error builder only in its
     * event name, sharing the remove_card event type and also storing the ui id.
     */
    public static Bundle makeRemoveCardSuccessAnalyticsBundle(Context context, String featureName, String idOfUIElementSelected)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // create event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.remove_card_success));

        // event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.remove_card));

        // screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfUIElementSelected);

        return bundle;
    }

    /**
     * Records the remove-card button press, with remove_card as the event name and button_press as
     * the type. The two removal outcome builders reuse remove_card as their event type.
     */
    public static Bundle makeRemoveCardAnalyticsBundle(Context context, String featureName, String idOfUIElementSelected)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // create event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.remove_card));

        // event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfUIElementSelected);

        return bundle;
    }

    /**
     * Records canceling the add-card flow, with the same five entries as the add-card builder but
     * the cancel_add_card event name.
     */
    public static Bundle makeCancelAddCardAnalyticsBundle(Context context, String featureName, String idOfUIElementSelected)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // create event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.cancel_add_card));

        // event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // controller name
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfUIElementSelected);

        return bundle;
    }

    /**
     * Records focus entering an editable field. The event name is the start_editing resource with
     * the element id appended directly, with no separator, so each field gets its own event name;
     * the id is also stored under ui_ID. Parameter order is context, id, featureName, the reverse
     * of the button builders, so swapped arguments would still compile but would mislabel the
     * screen.
     */
    public static Bundle makeStartEditingAnalyticsBundle(Context context, String idOfUIElementSelected, String featureName)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // build a start_editing event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.start_editing) + idOfUIElementSelected);

        // set the event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.edit_text_start_editing));

        // set screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // set controller
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // set ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfUIElementSelected);

        // The bundle has five entries, like the button builders, but with the
        // edit_text_start_editing event type.
        return bundle;
    }

    /**
     * Counterpart of the start-editing builder: stop_editing plus the element id forms the event
     * name, and edit_text_stop_editing is the type. It takes the same context, id, featureName
     * argument order.
     */
    public static Bundle makeStopEditingAnalyticsBundle(Context context, String idOfUIElementSelected, String featureName)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // build a stop_editing event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.stop_editing) + idOfUIElementSelected);

        // set the event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.edit_text_stop_editing));

        // set screen name
        bundle.putString(context.getString(R.string.screen_name), featureName.toLowerCase() + context.getString(R.string.payment_screen));

        // set controller
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.payment_registration_screen));

        // set ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfUIElementSelected);

        return bundle;
    }
}
