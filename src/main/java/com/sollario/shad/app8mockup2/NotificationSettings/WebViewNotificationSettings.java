/*
 * Builds the one popup used by the web view: a two-button warning about a lost cart.
 */
package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class WebViewNotificationSettings {
	
	public static NotificationSettings makeCartLostNotification(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = true;
		notificationSettings.title = context.getString(R.string.webview_cart_notification_title);
		notificationSettings.message = context.getString(R.string.webview_cart_notification_message);
		// Both labels come from webview-specific resources rather than the shared OK and Cancel
		// strings, and the popupId "CartLost" identifies the popup.
		notificationSettings.button1Text = context.getString(R.string.webview_cart_notification_firstBtn);
		notificationSettings.button2Text = context.getString(R.string.webview_cart_notification_secondBtn);
		notificationSettings.popupId = "CartLost";
		return notificationSettings;
	}
	
	

}
