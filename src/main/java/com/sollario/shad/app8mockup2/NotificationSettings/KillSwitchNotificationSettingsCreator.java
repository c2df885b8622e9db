package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class KillSwitchNotificationSettingsCreator
{
    /**
     * button1 is the "upgrade later" text and button2 the "upgrade now" text. Code that acts on
     * the pressed button relies on this order. The popupId "upgrade" is lowercase.
     */
    public static NotificationSettings
            makeKillSwitchNotificationSettings( final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = true;
        toReturn.title = context.getString( R.string.kill_switch_notification_title_text );
        toReturn.message = context.getString( R.string.kill_switch_notification_body_text );
        toReturn.button1Text =
                 context.getString( R.string.kill_switch_notification_upgrade_later_button_text );
        toReturn.button2Text =
                context.getString( R.string.kill_switch_notification_upgrade_now_button_text );
        toReturn.popupId = "upgrade";

        return toReturn;

    }
}
