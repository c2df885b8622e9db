package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Bundles for the personal info screen. The screen name is always the content personal info
 * resource.
 */
public class PersonalInfoScreenAnalyticsBundleCreator
{
    /**
     * Records the save press. idOfButton is stored unchanged as the ui id.
     */
    public static Bundle makeSaveButtonPressedAnalyticsBundle(Context context, String idOfButton)
    {
        // create an analytics by putting the button id and other fields into a bundle
        Bundle analyticsBundle = new Bundle();

        // set the event name
        analyticsBundle.putString(context.getString(R.string.event_name), context.getString(R.string.save_personal_info_button_press));

        // set event type to button press
        analyticsBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // save the screen name
        analyticsBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_personal_info_screen));

        // save the controller name
        analyticsBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.personal_info_screen));

        // save the user interface element id
        analyticsBundle.putString(context.getString(R.string.ui_ID), idOfButton);

        // return the analytics bundle
        return analyticsBundle;
    }

    /**
     * The event name is the start editing prefix followed by the element id, and the same id is
     * also stored under the ui id key.
     */
    public static Bundle makeStartEditingAnalyticsBundle(Context context, String idOfElementThatExperiencedChange)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // build a start_editing event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.start_editing) + idOfElementThatExperiencedChange);

        // set the event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.edit_text_start_editing));

        // set screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_personal_info_screen));

        // set controller
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.personal_info_screen));

        // set ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfElementThatExperiencedChange);

        return bundle;
    }

    /**
     * Counterpart of the start editing bundle, using the stop editing prefix and event type.
     */
    public static Bundle makeStopEditingAnalyticsBundle(Context context, String idOfElementThatExperiencedChange)
    {
        // create bundle
        Bundle bundle = new Bundle();

        // build a stop_editing event name
        bundle.putString(context.getString(R.string.event_name), context.getString(R.string.stop_editing) + idOfElementThatExperiencedChange);

        // set the event type
        bundle.putString(context.getString(R.string.event_type), context.getString(R.string.edit_text_stop_editing));

        // set screen name
        bundle.putString(context.getString(R.string.screen_name), context.getString(R.string.content_personal_info_screen));

        // set controller
        bundle.putString(context.getString(R.string.controller_name), context.getString(R.string.personal_info_screen));

        // set ui id
        bundle.putString(context.getString(R.string.ui_ID), idOfElementThatExperiencedChange);

        return bundle;
    }
}
