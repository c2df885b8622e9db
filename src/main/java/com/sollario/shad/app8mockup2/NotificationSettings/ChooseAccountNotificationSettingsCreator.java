package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class ChooseAccountNotificationSettingsCreator
{
    /**
     * errorMessage becomes the message as given, with no fallback. An empty string gives an empty
     * body, unlike the change-password failure popup.
     */
    public static NotificationSettings makeSocialSignInFailedNotificationSettings(
            final Context context,
            final String errorMessage )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getString( R.string.choose_account_notification_social_sign_in_failed_title_text );
        toReturn.message = errorMessage;
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "SocialFailed";

        return toReturn;
    }
}
