package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class JoinTableNotificationSettingsCreator
{

    /**
     * Join failure popup with a single OK button. Its popupId "Failed" equals the change-password
     * failure id.
     */
    public static NotificationSettings
            makeJoinTableFailedNotificationSettings(
                    final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getString( R.string.join_table_notification_join_failed_title_text );
        toReturn.message =
                context.getString( R.string.join_table_notification_join_failed_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "Failed";

        return toReturn;
    }

}
