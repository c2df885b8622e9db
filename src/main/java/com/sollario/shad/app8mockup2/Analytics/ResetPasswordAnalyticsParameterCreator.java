package com.sollario.shad.app8mockup2.Analytics;

import android.content.Context;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.R;

/**
 * Builds the reset password bundle. It takes only a context, so string resources fix every value.
 */
public class ResetPasswordAnalyticsParameterCreator
{
    /**
     * No ui id key is written. Every call gives identical contents, so these events differ only in
     * when they are logged.
     */
    public static Bundle makeResetPasswordBundle(Context context)
    {
        // create reset password analytics bundle
        Bundle resetPasswordBundle = new Bundle();

        // put the event name
        resetPasswordBundle.putString(context.getString(R.string.event_name), context.getString(R.string.reset_password_count));

        // put the event type
        resetPasswordBundle.putString(context.getString(R.string.event_type), context.getString(R.string.button_press));

        // put the screen name
        resetPasswordBundle.putString(context.getString(R.string.screen_name), context.getString(R.string.reset_password_screen));

        // put the controller id
        resetPasswordBundle.putString(context.getString(R.string.controller_name), context.getString(R.string.reset_password_controller_name));

        return resetPasswordBundle;
    }
}
