/*
 * Builds two single-button popups, one asking for a table refresh and one asking the user to
 * re-add a card. Both create an NTNotificationSettings, which must be assignable to
 * NotificationSettings because it is returned through that type. Each fills the object from string
 * resources and a fixed popupId, then returns it.
 */
package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class TapTableNotificationSettings {

    public static NotificationSettings makeTableNeedsRefreshNotification(Context context) {
        // Creating NTNotificationSettings means the caller receives that runtime type, though
        // without a cast the declared return type exposes only NotificationSettings members.
        NTNotificationSettings notificationSettings = new NTNotificationSettings();
        notificationSettings.isDoubleBtn = false;
        notificationSettings.title = context.getString(R.string.makeTapTableNeedsRefresh_title);
        notificationSettings.message = context.getString(R.string.makeTapTableNeedsRefresh_message);
        notificationSettings.button1Text = context.getString(R.string.makeTapTableNeedsRefresh_firstBtn);
        notificationSettings.button2Text = "";
        notificationSettings.popupId = "TableNeedsRefresh";
        return notificationSettings;
    }

    public static NotificationSettings makeTDReaddCardNotification(Context context) {
        NTNotificationSettings notificationSettings = new NTNotificationSettings();
        notificationSettings.isDoubleBtn = false;
        notificationSettings.title = context.getString(R.string.makeTDCardReadd_title);
        notificationSettings.message = context.getString(R.string.makeTDCardReadd_message);
        notificationSettings.button1Text = context.getString(R.string.makeTDCardReadd_firstBtn);
        notificationSettings.button2Text = "";
        notificationSettings.popupId = "makeTDReadd";
        return notificationSettings;
    }

}
