/*
 * Builds the single-button popups for the table-selection screen: a table or bill that cannot be
 * found, a menu that fails to load, and an empty table entry. Each static method returns a new
 * NotificationSettings filled from string resources and a fixed popupId.
 */
package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class SelectTableNotificationsSettingsCreator {
	
	/**
	 * Takes its texts from the makeNoChequeFound resources and tags the popup "noBillFound", so
	 * the method name, the resource names and the id each use different words for this one popup.
	 */
	public static NotificationSettings makeTableNotFoundNotification(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.makeNoChequeFound_title);
		notificationSettings.message = context.getString(R.string.makeNoChequeFound_message);
		// Unlike most builders in these classes, each button label here comes from a
		// screen-specific resource rather than the shared OK string.
		notificationSettings.button1Text = context.getString(R.string.makeNoChequeFound_firstBtn);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "noBillFound";
		return notificationSettings;
	}
	
	public static NotificationSettings makeMenuNotFoundNotification(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.menu_failed_title);
		notificationSettings.message = context.getString(R.string.menu_failed_message);
		notificationSettings.button1Text = context.getString(R.string.menu_failed_btn);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "MenuFailed";
		return notificationSettings;
	}
	
	public static NotificationSettings makeTableEntryEmpty(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.table_text_missing_title);
		notificationSettings.message = context.getString(R.string.table_text_missing_message);
		notificationSettings.button1Text = context.getString(R.string.table_text_missing_firstBtn);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "tableText";
		return notificationSettings;
	}

}
