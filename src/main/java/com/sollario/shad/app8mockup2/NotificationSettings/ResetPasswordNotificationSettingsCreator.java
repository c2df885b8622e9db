/*
 * Builds the three single-button popups for a reset-password outcome: success, failure and invalid
 * input. Each static method returns a new NotificationSettings with the shared OK label, an empty
 * second label and a lowercase popupId.
 */
package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class ResetPasswordNotificationSettingsCreator {

	public static NotificationSettings makeResetPasswordSuccessfulNotification(Context context)
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		// The title reuses the personal-info change-successful resource, so editing that string
		// changes both the personal-info and the reset-password success popups.
		notificationSettings.title = context.getString(R.string.personal_info_notification_change_successful_title_text);
		notificationSettings.message = context.getString(R.string.reset_password_success);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "success";
		return notificationSettings;
	}
	
	public static NotificationSettings makeResetPasswordFailedNotification(Context context)
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		// Failure and invalid-input both take the personal-info change-failed title; only the body
		// resource and the popupId tell them apart.
		notificationSettings.title = context.getString(R.string.personal_info_notification_change_failed_title_text);
		notificationSettings.message = context.getString(R.string.reset_password_failed);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "failed";
		return notificationSettings;
	}
	
	/**
	 * Takes no detail about which field was invalid; the body is the fixed
	 * reset_password_invalid_input text.
	 */
	public static NotificationSettings makeInvalidInputNotification(Context context)
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.personal_info_notification_change_failed_title_text);
		notificationSettings.message = context.getString(R.string.reset_password_invalid_input);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "invalidinput";
		return notificationSettings;
	}
}
