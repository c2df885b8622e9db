package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class JailbreakNotificationSettingsCreator {
    /**
     * Sets isPermanent to true and leaves both button texts empty, so the popup supplies no button
     * label.
     */
    public static NotificationSettings makeJailBreakNotification(final Context context) {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.isPermanent = true;
        toReturn.title = context.getResources().getString(R.string.jailbreak_title);
        toReturn.message = context.getResources().getString(R.string.jailbreak_message);
        toReturn.button1Text = "";
        toReturn.button2Text = "";
        toReturn.popupId = "Jailbreak";

        return toReturn;
    }
}
