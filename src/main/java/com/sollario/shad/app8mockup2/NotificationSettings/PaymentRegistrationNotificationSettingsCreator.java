/*
 * Builds the popup configurations shown around adding, updating, removing and validating payment
 * cards. Every static method follows the same steps: create a new NotificationSettings, mark it as
 * one- or two-button, fill the title, message and button labels from the given Context's string
 * resources, tag it with a fixed popupId, and return it. No state is kept between calls, so each
 * call yields a fresh object that the caller may change freely. Only the confirm-removal popup has
 * two buttons. Two failure builders take a caller-supplied message instead of a resource.
 */
package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

/**
 * Has no fields, so the factories share nothing and can be called from any screen in any order.
 */
public class PaymentRegistrationNotificationSettingsCreator {
	
	//Payment Registration
	public static NotificationSettings makeAddCardFailedNotificationSettings(Context context, String errorMsg) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		
		notificationSettings.title = context.getString(R.string.payment_registration_notification_add_card_failure_title_text);
		notificationSettings.message = errorMsg;
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		// Single-button popups pair isDoubleBtn false with an empty second label. Every other
		// single-button builder in these classes repeats this pair.
		notificationSettings.button2Text = "";
		// popupId is a fixed tag, and within this class each builder uses a different one, so a
		// popup's id shows which builder made it.
		notificationSettings.popupId = "AddFailed";
		return notificationSettings;
	}
	
	/**
	 * Same shape as the plain add-success builder; only the title and body resources and the
	 * popupId differ.
	 */
	public static NotificationSettings makeAddCardFromOnboardingSucceededNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.payment_registration_notification_add_card_onboarding_success_title_text);
		notificationSettings.message = context.getString(R.string.payment_registration_notification_add_card_onboarding_success_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "OnboardingAddSucceeded";
		return notificationSettings;
	}
	
	public static NotificationSettings makeAddCardSucceededNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.payment_registration_notification_add_card_success_title_text);
		notificationSettings.message = context.getString(R.string.payment_registration_notification_add_card_success_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "AddSucceeded";
		return notificationSettings;
	}
	
	public static NotificationSettings makeRemoveCardSucceededNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		notificationSettings.title = context.getString(R.string.payment_registration_notification_removal_success_title_text);
		notificationSettings.message = context.getString(R.string.payment_registration_notification_removal_success_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "RemoveSucceeded";
		return notificationSettings;
	}
	
	public static NotificationSettings makeRemoveCardFailedNotificationSettings(Context context, String errorMsg) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		
		// An exactly empty errorMsg is replaced by the removal-failure resource text, and any
		// other value, including whitespace, is used as given. Because "".equals(null) is false, a
		// null errorMsg passes through and the message field becomes null. Example: errorMsg ""
		// gives the resource text, while errorMsg "Card locked" gives "Card locked".
		String errMsg = ("".equals(errorMsg) ? context.getString(R.string.payment_registration_notification_removal_failure_body_text):errorMsg);
		
		notificationSettings.title = context.getString(R.string.payment_registration_notification_removal_failure_title_text);
		notificationSettings.message = errMsg;
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "RemoveFailed";
		return notificationSettings;
	}
	
	public static NotificationSettings makeConfirmRemoveCardNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		// The only two-button popup here: button1 takes the OK label and button2 the Cancel label,
		// both from shared notification strings rather than payment-specific ones.
		notificationSettings.isDoubleBtn = true;
		
		notificationSettings.title = context.getString(R.string.payment_registration_notification_confirm_removal_title_text);
		notificationSettings.message = context.getString(R.string.payment_registration_notification_confirm_removal_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = context.getString(R.string.notification_cancel_button_text);
		notificationSettings.popupId = "ConfirmRemove";
		return notificationSettings;
	}
	
	/**
	 * Unlike the add and remove failure builders, takes no message argument, so the body is always
	 * the fixed update-failure resource text.
	 */
	public static NotificationSettings makeUpdateCardFailedNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		
		notificationSettings.title = context.getString(R.string.payment_registration_notification_update_failure_title_text);
		notificationSettings.message = context.getString(R.string.payment_registration_notification_update_failure_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "UpdateFailed";
		return notificationSettings;
	}
	
	/**
	 * Paired with the invalid-expiry builder below. Both fill every field from resources, so they
	 * need only the Context.
	 */
	public static NotificationSettings makeInvalidCVDNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		
		notificationSettings.title = context.getString(R.string.payment_registration_notification_invalid_cvd_title_text);
		notificationSettings.message = context.getString(R.string.payment_registration_notification_invalid_cvd_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "InvalidCVD";
		return notificationSettings;
	}
	
	public static NotificationSettings makeInvalidExpNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		
		notificationSettings.title = context.getString(R.string.payment_registration_notification_invalid_exp_title_text);
		notificationSettings.message = context.getString(R.string.payment_registration_notification_invalid_exp_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "InvalidEXP";
		return notificationSettings;
	}
	
	public static NotificationSettings makeExpiryErrorNotificationSettings(Context context) 
	{
		NotificationSettings notificationSettings = new NotificationSettings();
		notificationSettings.isDoubleBtn = false;
		
		notificationSettings.title = context.getString(R.string.payment_registration_notification_expiry_error_title_text);
		notificationSettings.message = context.getString(R.string.payment_registration_notification_expiry_error_body_text);
		notificationSettings.button1Text = context.getString(R.string.notification_ok_button_text);
		notificationSettings.button2Text = "";
		notificationSettings.popupId = "ExpiryCVDError";
		return notificationSettings;
	}

}
