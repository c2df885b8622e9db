/*
 * Builds the single-button popups shown during sign-up: success, mismatched email or password
 * confirmation, blank fields, an invalid phone number and a failed sign-up. Each static method
 * creates a new NotificationSettings, sets the title and body from string resources, uses the
 * shared OK label and an empty second label, and returns the object. The failure builder alone
 * takes its body from the caller; the others need only the Context.
 */
package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class SignUpNotificationSettingsCreator {
	
	public static NotificationSettings makeSignUpSuccessfulNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.sign_up_notification_successful_title_text);
		notificationSettings.message = context.getString(R.string.sign_up_notification_successful_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		// popupIds "1" to "5" are numbered strings, with "5" going to the invalid-phone builder at
		// the end, while the failure popup uses the named id "SignUpFailed".
		notificationSettings.popupId = "1";
		return notificationSettings;
	}
	
	/**
	 * The email and password mismatch builders take no field values, so their body text is fixed
	 * and does not show which entries differ.
	 */
	public static NotificationSettings makeSignUpEmailMismatchNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.sign_up_notification_email_mismatch_title_text);
		notificationSettings.message = context.getString(R.string.sign_up_notification_email_mismatch_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "2";
		return notificationSettings;
	}
	
	public static NotificationSettings makeSignUpPasswordMismatchNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.sign_up_notification_password_mismatch_title_text);
		notificationSettings.message = context.getString(R.string.sign_up_notification_password_mismatch_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "3";
		return notificationSettings;
	}
	
	/**
	 * Fixed text; the blank fields are not named.
	 */
	public static NotificationSettings makeSignUpBlankFieldsNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.sign_up_notification_blank_fields_title_text);
		notificationSettings.message = context.getString(R.string.sign_up_notification_blank_fields_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "4";
		return notificationSettings;
	}
	
	/**
	 * errorMsg becomes the message unchanged, with no fallback for an empty or null value. The
	 * title is always the email-in-use resource, whatever error the caller passes.
	 */
	public static NotificationSettings makeSignUpFailedNotificationSettings(Context context, String errorMsg) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.sign_up_email_in_use_title_text);
		notificationSettings.message = errorMsg;
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "SignUpFailed";
		return notificationSettings;
	}
	
	/**
	 * Same shape as the personal-info invalid-phone builder, but with sign-up resources and
	 * popupId "5".
	 */
	public static NotificationSettings makePhoneNumberInvalidNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.sign_up_phone_number_invalid_title_text);
		notificationSettings.message = context.getString(R.string.sign_up_phone_number_invalid_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "5";
		return notificationSettings;
	}
}
