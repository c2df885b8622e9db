package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class HomeScreenNotificationSettingsCreator
{
    /**
     * Popup for a suspended user. It has a single OK button with the shared OK text and popupId
     * "Suspended".
     */
    public static NotificationSettings
            makeSuspendedUserNotificationSettings(
                    final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getString( R.string.home_screen_suspended_notification_title_text );
        toReturn.message =
                context.getString( R.string.home_screen_suspended_notification_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "Suspended";

        return toReturn;
    }
}
