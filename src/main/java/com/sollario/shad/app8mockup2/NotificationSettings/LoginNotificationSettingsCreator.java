package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class LoginNotificationSettingsCreator
{

    /**
     * Shown for invalid credentials. The body is fixed resource text, never a server message.
     */
    public static NotificationSettings
            makeLoginFailedNotificationSettings( final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title = context.getString( R.string.login_notification_invalid_credentials_title_text );
        toReturn.message = context.getString( R.string.login_notification_invalid_credentials_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "LoginFailed";

        return toReturn;

    }
}
