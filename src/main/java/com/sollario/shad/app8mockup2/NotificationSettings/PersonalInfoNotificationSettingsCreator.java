/*
 * Builds the four single-button popups used when personal details are saved or rejected: success,
 * failure, an invalid phone number and missing required fields. Each static method creates a new
 * NotificationSettings, fills the title and body from that case's string resources, uses the
 * shared OK label, leaves the second label empty and returns the object. Nothing is kept between
 * calls.
 */
package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class PersonalInfoNotificationSettingsCreator {
	
	//Personal Info
	public static NotificationSettings makePersonalDetailsUpdateSuccessfulNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.personal_info_notification_change_successful_title_text);
		notificationSettings.message = context.getString(R.string.personal_info_notification_change_successful_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		// popupIds here are the strings "1" to "4". The sign-up builders use the same four
		// strings, so an id alone does not say which of the two classes produced a popup.
		notificationSettings.popupId = "1";
		return notificationSettings;
	}
	
	public static NotificationSettings makePersonalDetailsUpdateFailureNotificationSettings(Context context)
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.personal_info_notification_change_failed_title_text);
		notificationSettings.message = context.getString(R.string.personal_info_notification_change_failed_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "2";
		return notificationSettings;
	}
	
	/**
	 * Takes no phone value, so the body is the fixed invalid-phone resource text whatever number
	 * was entered.
	 */
	public static NotificationSettings makePersonalDetailsInvalidPhoneNotificationSettings(Context context)
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.personal_info_invalid_phone_title_text);
		notificationSettings.message = context.getString(R.string.personal_info_invalid_phone_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "3";
		return notificationSettings;
	}
	
	/**
	 * Same layout as the others; the all-fields-required resources supply both texts, and no list
	 * of the missing fields is passed in.
	 */
	public static NotificationSettings makePersonalDetailsMissingFieldsNotificationSettings(Context context)
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.personal_info_all_fields_required_title_text);
		notificationSettings.message = context.getString(R.string.personal_info_all_fields_required_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "4";
		return notificationSettings;
	}

}
