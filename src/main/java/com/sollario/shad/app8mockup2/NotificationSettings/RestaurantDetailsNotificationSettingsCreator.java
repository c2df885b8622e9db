/*
 * Builds the popups raised around restaurant check-in: missing or expired payment cards, check-in
 * and cancel-check-in failures, contacts and location problems, being out of range, a friend
 * joining, and a missing phone number. Each static method creates a new NotificationSettings,
 * fills it from the Context's string resources and a fixed popupId, and returns it without keeping
 * any state. Three cases ask the user to choose, so they set isDoubleBtn and use a case-specific
 * first label. The rest are single-button popups with the shared OK label. Only the joinee builder
 * mixes caller data into its text.
 */
package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

public class RestaurantDetailsNotificationSettingsCreator {
	
	/**
	 * Two-button: button1 uses the payment-setup resource label and button2 the shared Cancel
	 * label. The popupId "NoPayment" distinguishes it from the all-expired popup, which has the
	 * same button layout.
	 */
	public static NotificationSettings makePaymentCheckInFailedNotificationSettings(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		// isDoubleBtn true is paired here with a non-empty button2Text, while the single-button
		// builders below pair false with an empty one.
		notificationSettings.isDoubleBtn = true;
		notificationSettings.title = context.getString(R.string.restaurant_notification_payment_setup_required_title_text);
		notificationSettings.message = context.getString(R.string.restaurant_notification_payment_setup_required_body_text);
		notificationSettings.button1Text = context.getString(R.string.restaurant_notification_payment_setup_required_first_button_text);
		notificationSettings.button2Text = context.getString(R.string.notification_cancel_button_text);
		notificationSettings.popupId = "NoPayment";
		return notificationSettings;
	}
	
	/**
	 * Mirrors the payment-setup popup in layout, with its own all-cards-expired title, body and
	 * first label.
	 */
	public static NotificationSettings makeCheckInAllCardsExpiredNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = true;
		notificationSettings.title = context.getString(R.string.restaurant_notification_all_cards_expired_title_text);
		notificationSettings.message = context.getString(R.string.restaurant_notification_all_cards_expired_body_text);
		notificationSettings.button1Text = context.getString(R.string.restaurant_notification_all_cards_expired_first_button_text);
		notificationSettings.button2Text = context.getString(R.string.notification_cancel_button_text);
		notificationSettings.popupId = "AllExpired";
		return notificationSettings;
	}
	
	/**
	 * Single-button failure popup with fixed text. No failure reason is passed in, unlike the
	 * payment add and remove failure builders.
	 */
	public static NotificationSettings makeCheckInFailedNotificationSettings(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.restaurant_notification_check_in_failed_title_text);
		notificationSettings.message = context.getString(R.string.restaurant_notification_check_in_failed_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "CheckInFailed";
		return notificationSettings;
	}
	
	/**
	 * Uses the request-permission resources. The declined case below has its own builder,
	 * resources and popupId.
	 */
	public static NotificationSettings makeContactsPermissionRequiredNotificationSettings(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.restaurant_notification_request_permission_contacts_title_text);
		notificationSettings.message = context.getString(R.string.restaurant_notification_request_permission_contacts_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "ContactsPermission";
		return notificationSettings;
	}
	
	public static NotificationSettings makeJoinFriendFeatureUnavailableNotificationSettings(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.restaurant_notification_user_declined_permission_title_text);
		notificationSettings.message = context.getString(R.string.restaurant_notification_user_declined_permission_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "JoinFriendUnavailable";
		return notificationSettings;
	}

public static NotificationSettings makeCancelCheckInFailedNotificationSettings(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.restaurant_notification_cancel_check_in_failed_title_text);
		notificationSettings.message = context.getString(R.string.restaurant_notification_cancel_check_in_failed_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "CancelCheckInFailed";
		return notificationSettings;
	}
	
	/**
	 * Location disabled and location denied are separate builders with separate resources and ids,
	 * so the caller picks one per case.
	 */
	public static NotificationSettings makeLocationDisabledNotificationSettings(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.restaurant_notification_location_disabled_title_text);
		notificationSettings.message = context.getString(R.string.restaurant_notification_location_disabled_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "LocationDisabled";
		return notificationSettings;
	}
	
	public static NotificationSettings makeLocationDeniedNotificationSettings(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.restaurant_notification_location_denied_title_text);
		notificationSettings.message = context.getString(R.string.restaurant_notification_location_denied_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "LocationDenied";
		return notificationSettings;
	}
	
	/**
	 * Single-button, like the location popups; the body is fixed text with no distance or range
	 * value inserted.
	 */
	public static NotificationSettings makeOutOfRangeNotificationSettings(Context context) {
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.restaurant_notification_out_of_range_title_text);
		notificationSettings.message = context.getString(R.string.restaurant_notification_out_of_range_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "OutOfRange";
		return notificationSettings;
	}
	
	/**
	 * The only builder here that takes caller data: the joinee's name is inserted into the body,
	 * while the title stays the plain resource text.
	 */
	public static NotificationSettings makeCheckInJoineeNotifications(Context context, String joineeName) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		
		String title = context.getString(R.string.check_in_screen_joinee_title_text);
		// Every occurrence of the literal {xxx} in the body resource is replaced with joineeName.
		// Example: a body of "{xxx} joined" with joineeName "Guest" becomes "Guest joined". A body
		// without {xxx} is left unchanged, and a null joineeName makes String.replace throw
		// NullPointerException.
		String body = context.getString(R.string.check_in_screen_joinee_body_text).replace("{xxx}", joineeName);
				 
		notificationSettings.title = title;
		notificationSettings.message = body;
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		// The popupId "Joinee" is fixed, so every joinee popup shares one id whatever name is
		// inserted.
		notificationSettings.popupId = "Joinee";
		return notificationSettings;
	}
	
	public static NotificationSettings makeNoPhoneNumberNotificationSettings(Context context)
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		// Two-button, but unlike the payment popups both labels come from no-phone-number
		// resources, including the second, instead of the shared Cancel label.
		notificationSettings.isDoubleBtn = true;
		
		notificationSettings.title = context.getString(R.string.check_in_screen_no_phone_num_title_text);
		notificationSettings.message = context.getString(R.string.check_in_screen_no_phone_num_body_text);
		notificationSettings.button1Text = context.getString(R.string.check_in_screen_no_phone_num_first_button_text);
		notificationSettings.button2Text = context.getString(R.string.check_in_screen_no_phone_num_second_button_text);
		notificationSettings.popupId = "NoPhone";
		return notificationSettings;
	}
}
