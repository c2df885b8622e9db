package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class GlobalNetworkNotificationSettingsCreator
{
    /**
     * Shown when no network is available. Single OK button, popupId "NoNetwork".
     */
    public static NotificationSettings makeNoNetworkNotificationSettings(
            final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title = context.getString( R.string.global_network_notification_no_network_title_text );
        toReturn.message = context.getString( R.string.global_network_notification_no_network_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "NoNetwork";

        return toReturn;
    }

    /**
     * Separate from the no-network popup: it has its own title and message resources and popupId
     * "Connectivity".
     */
    public static NotificationSettings makeConnectivityRequiredNotification(final Context context) {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn   = false;
        toReturn.title         = context.getResources().getString(R.string.connectivity_title_text);
        toReturn.message       = context.getResources().getString(R.string.connectivity_message_text);
        toReturn.button1Text   = context.getResources().getString(R.string.notification_ok_button_text);
        toReturn.button2Text   = "";
        toReturn.popupId       = "Connectivity";

        return toReturn;
    }
}
