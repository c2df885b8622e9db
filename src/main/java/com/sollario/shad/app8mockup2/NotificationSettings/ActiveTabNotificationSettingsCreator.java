package com.sollario.shad.app8mockup2.NotificationSettings;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;

/**
 * Static factories for the popups shown around an active tab. Each call builds a new
 * NotificationSettings, so a caller may change the result without touching later ones.
 * Single-button popups set button2Text to "" rather than leaving it unset.
 */
public class ActiveTabNotificationSettingsCreator
{
    public static NotificationSettings makeTabClosedNotificationSettings(
            final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getString( R.string.active_tab_notification_tab_closed_title_text );
        toReturn.message =
                context.getString( R.string.active_tab_notification_tab_closed_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "Closed";

        return toReturn;

    }

    /**
     * amountPaid fills the placeholder in the body resource as passed: "12.50" appears as "12.50".
     * Any currency symbol or rounding must come from the caller or from the resource text.
     */
    public static NotificationSettings
            makePaymentSuccessNotificationSettings(
                    final Context context, final String amountPaid )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;

        toReturn.title =
                context.getString(
                        R.string.active_tab_notification_payment_success_title_text );
        toReturn.message =
                context.getString(
                        R.string.active_tab_notification_payment_success_body_text,
                        amountPaid );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "PaymentSuccess";

        return toReturn;
    }


    /**
     * The title is left empty, so all the content is in the message.
     */
    public static NotificationSettings
            makeTabCheckInOpenedNotification(
                    final Context context, final String tableName,
                    final String restaurantName )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;

        toReturn.title = "";
        // These arguments fill the resource's positional placeholders, table first and restaurant
        // second. Swapping them swaps the words in the text.
        toReturn.message =
                context.getString(
                        R.string.active_tab_notification_check_in_success_text,
                        tableName, restaurantName );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "TabOpened";

        return toReturn;

    }

    /**
     * The arguments are in a different order than the check-in popup: restaurant, table, then bill
     * number. Each call must match its own resource's placeholders.
     */
    public static NotificationSettings
            makeTabJoinOpenedNotification(
                                          final Context context,
                                          final String restaurantName,
                                          final String tableName,
                                          final String billNumber )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;

        toReturn.title = "";
        toReturn.message =
                context.getString(
                                  R.string.active_tab_notification_join_success_text,
                                  restaurantName, tableName, billNumber );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        // This shares popupId "TabOpened" with the check-in popup, so anything keyed on the id
        // treats the two alike.
        toReturn.popupId = "TabOpened";

        return toReturn;

    }

    public static NotificationSettings
            makePaymentFailedNotificationSettings(
                    final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getString(
                        R.string.active_tab_notification_payment_failure_title_text );
        toReturn.message =
                context.getString(
                        R.string.active_tab_notification_payment_failure_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "PayFailed";

        return toReturn;

    }

    public static NotificationSettings
            makeCancelCheckInFailedNotificationSettings(
                    final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getString(
                        R.string.active_tab_notification_cancel_check_in_failed_title_text );
        toReturn.message =
                context.getString(
                        R.string.active_tab_notification_cancel_check_in_failed_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "CancelCheckInFailed";

        return toReturn;

    }

    public static NotificationSettings makeNoPaymentFoundNotificationSettings(
            final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getString(
                        R.string.active_tab_notification_no_payment_title_text );
        toReturn.message =
                context.getString(
                        R.string.active_tab_notification_no_payment_failed_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "NoPaymentFound";

        return toReturn;
    }

    /**
     * This is the only popup in this class with isDoubleBtn true. Both button texts come from the
     * cancel-check-in resources, and the title is empty.
     */
    public static NotificationSettings
            makeCancelCheckInNotificationSettings( final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = true;
        toReturn.title = "";
        toReturn.message =
                context.getString(
                        R.string.active_tab_notification_cancel_check_in_body_text );
        toReturn.button1Text =
                context.getString(
                        R.string.active_tab_notification_cancel_check_in_first_button );
        toReturn.button2Text =
                context.getString(
                        R.string.active_tab_notification_cancel_check_in_second_button );
        toReturn.popupId = "CancelCheckIn";

        return toReturn;

    }


    public static NotificationSettings makePaymentDeclinedNotificationSettings(
            final Context context )
    {
        final NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getString(
                        R.string.active_tab_notification_payment_declined_title_text );
        toReturn.message =
                context.getString(
                        R.string.active_tab_notification_payment_declined_body_text );
        toReturn.button1Text = context.getString( R.string.notification_ok_button_text );
        toReturn.button2Text = "";
        toReturn.popupId = "PayDeclined";

        return toReturn;

    }

    /**
     * Uses its own first-button resource instead of the shared OK text.
     */
    public static NotificationSettings makeTapBillPaidNotificationSettings(
            final Context context )
    {
        NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title = context.getString( R.string.makeTapBillPaidNotificationSettings_title );
        toReturn.message = context.getString( R.string.makeTapBillPaidNotificationSettings_message );
        toReturn.button1Text =
                context.getString( R.string.makeTapBillPaidNotificationSettings_firstBtn );
        toReturn.button2Text = "";
        toReturn.popupId = "TapBillPaid";

        return toReturn;
    }

    /**
     * This works like the tap-bill-paid popup but has separate title, message and button
     * resources, and popupId "TapLastBillPaid".
     */
    public static NotificationSettings makeTapLastBillPaidNotificationSetting( final Context context )
    {
        NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title = context.getString( R.string.makeTapLastBillPaidNotificationSettings_title );
        toReturn.message = context.getString( R.string.makeTapLastBillPaidNotificationSettings_message );
        toReturn.button1Text =
                context.getString( R.string.makeTapLastBillPaidNotificationSettings_firstBtn );
        toReturn.button2Text = "";
        toReturn.popupId = "TapLastBillPaid";

        return toReturn;

    }

    public static NotificationSettings makePostalCodeError( final Context context )
    {
        NotificationSettings toReturn = new NotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getString( R.string.active_tab_postal_code_error_title );
        toReturn.message =
                context.getString( R.string.active_tab_postal_code_error_body_text );
        // Reuses the first-button text of the tap-bill-paid popup, so editing that resource
        // changes this button too.
        toReturn.button1Text =
                context.getString( R.string.makeTapBillPaidNotificationSettings_firstBtn );
        toReturn.button2Text = "";
        toReturn.popupId = "TapBillPostal";

        return toReturn;

    }

    /**
     * Returns the NT subclass so mNewTable and mRestaurantID travel with the popup. The message is
     * fixed resource text and does not include either value. Both are stored exactly as passed.
     */
    public static NTNotificationSettings makeActiveTabMovedError(
                                                                                     final Context context,
                                                                                     final String newTable,
                                                                                final String restaurantID)
    {
        NTNotificationSettings toReturn = new NTNotificationSettings();

        toReturn.isDoubleBtn = false;
        toReturn.title =
                context.getString( R.string.makeActiveTabMovedError_title );
        toReturn.message =
                context.getString( R.string.makeActiveTabMovedError_message );
        toReturn.button1Text =
                context.getString( R.string.makeActiveTabMovedError_firstBtn );
        toReturn.button2Text = "";
        toReturn.popupId = "ActiveTabMoved";
        toReturn.mNewTable = newTable;
        toReturn.mRestaurantID = restaurantID;

        return toReturn;

    }

}
