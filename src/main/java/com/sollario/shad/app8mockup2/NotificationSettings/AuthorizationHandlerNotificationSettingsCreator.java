package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

/**
 * Factories for authorization popups. Strings are read through getResources().getString, which
 * yields the same text as Context.getString.
 */
public class AuthorizationHandlerNotificationSettingsCreator
{
    /**
     * Both button texts are filled from resources, the second one included, while isDoubleBtn is
     * false.
     */
    public static NotificationSettings
            makeAuthorizationRequiredNotificationSettings(
                                                          final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getResources()
                        .getString(
                                   R.string.authorization_handler_authorization_required_title_text );
        toReturn.message =
                context.getResources()
                        .getString(
                                   R.string.authorization_handler_authorization_required_body_text );
        toReturn.button1Text =
                context.getResources()
                        .getString(
                                   R.string.authorization_handler_authorization_required_first_button_text );
        toReturn.button2Text =
                context.getResources()
                        .getString(
                                   R.string.authorization_handler_authorization_required_second_button_text );
        toReturn.popupId = "Authorize";

        return toReturn;
    }


    /**
     * Single OK button with popupId "Locked".
     */
    public static NotificationSettings makeProfileLockedNotificationSettings(
            final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getResources().getString(
                        R.string.authorization_handler_profile_locked_title_text );
        toReturn.message =
                context.getResources().getString(
                        R.string.authorization_handler_profile_locked_body_text );
        toReturn.button1Text =
                context.getResources().getString(
                        R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "Locked";

        return toReturn;

    }

    /**
     * Access-denied popup with its own title and body resources and popupId "AccessDenied".
     */
    public static NotificationSettings makeAccessDeniedNotificationSettings(
            final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getResources().getString(
                        R.string.authorization_handler_access_denied_title_text );
        toReturn.message =
                context.getResources().getString(
                        R.string.authorization_handler_access_denied_body_text );
        toReturn.button1Text =
                context.getResources().getString(
                        R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "AccessDenied";

        return toReturn;

    }

    /**
     * Generic-denied popup, kept apart from the access-denied one by separate resources and
     * popupId "GenericDenied".
     */
    public static NotificationSettings makeGenericDeniedNotificationSettings(
            final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getResources().getString(
                        R.string.authorization_handler_generic_denied_title_text );
        toReturn.message =
                context.getResources().getString(
                        R.string.authorization_handler_generic_denied_body_text );
        toReturn.button1Text =
                context.getResources().getString(
                        R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "GenericDenied";

        return toReturn;
    }

    /**
     * Uses popupId "Locked", the same id as the profile-locked popup, so the two cannot be told
     * apart by id.
     */
    public static NotificationSettings makeRebaseLockedNotificationSettings(
                                                                         final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getResources().getString(
                                                 R.string.authorization_handler_rebase_locked_title_text );
        toReturn.message =
                context.getResources().getString(
                                                 R.string.authorization_handler_rebase_locked_body_text );
        toReturn.button1Text =
                context.getResources().getString(
                                                 R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "Locked";

        return toReturn;
    }
}
