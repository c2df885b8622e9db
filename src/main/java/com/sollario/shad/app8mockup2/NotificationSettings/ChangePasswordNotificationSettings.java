package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

/**
 * Factories for the change-password popups. Each has one button with the shared OK text.
 */
public class ChangePasswordNotificationSettings
{
    public static NotificationSettings makeOldNewMismatchNotificationSettings(
            final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title = context.getString( R.string.change_password_notification_confirm_does_not_match_title_text );
        toReturn.message = context.getString( R.string.change_password_notification_confirm_does_not_match_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "MisMatch";

        return toReturn;
    }

    public static NotificationSettings
            makeOldNewSame( final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title = context.getString( R.string.change_password_notification_old_new_same_title_text );
        toReturn.message = context.getString( R.string.change_password_notification_old_new_same_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "Same";

        return toReturn;

    }

    public static NotificationSettings
            makeChangePasswordSuccess( final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title = context.getString( R.string.change_password_notification_success_title_text );
        toReturn.message = context.getString( R.string.change_password_notification_success_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "Success";

        return toReturn;

    }

    /**
     * errorMessageFromServer must not be null, because equals is called on it directly and would
     * throw NullPointerException. An empty string falls back to the generic failure body. Any
     * other text becomes the message unchanged.
     */
    public static NotificationSettings makeChangePasswordFailed(
            final Context context, final String errorMessageFromServer )
    {
        final NotificationSettings toReturn = new NotificationSettings();
        String toSet = errorMessageFromServer;
        if ( errorMessageFromServer.equals( "" ) )
        {
            toSet =
                    context.getString( R.string.change_password_notification_failure_body_text );
        }
        toReturn.isDoubleBtn = false;
        toReturn.title = context.getString( R.string.change_password_notification_failure_title_text );
        toReturn.message = toSet;
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        // "Failed" is also the popupId of the join-table failure popup.
        toReturn.popupId = "Failed";

        return toReturn;

    }

}
