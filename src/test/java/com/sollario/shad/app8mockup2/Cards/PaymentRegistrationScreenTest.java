/*
 * Covers the card entry screen in its onboarding and add modes: the fields' formatting, the
 * popups, what the screen starts or hands back, and the cards the server stores. onboarding first
 * empties user u1's cards at the server, then logs in and opens the screen as the choose-account
 * screen does, in a cleared new task. addCard fills the four fields and presses add, and card
 * looks a saved card up by its number in the server record. The add-mode tests pass either a
 * ResultReceiver or a check-in payload and read back what the screen returns to each. The last
 * test answers the scanner's request with a result shaped as card.io returns one, since no camera
 * runs here.
 */
package com.sollario.shad.app8mockup2.Cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.PaymentRegistrationScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8CheckInPayload;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public class PaymentRegistrationScreenTest extends CardsTest {
    /**
     * The application context builds the intents and reads the string resources that hold some of
     * the intent keys and the onboarding type value.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** As ChooseAccountScreen opens it for a user without cards. */
    private PaymentRegistrationScreen onboarding() {
        // The cards are emptied before the login, so the user placed in the model also has none,
        // which is the case the onboarding mode is opened for.
        server("POST", "__admin/set", "{\"users\":[{\"id\":\"u1\",\"cards\":[]}]}");
        login("alice@example.com", "password1");
        // Unlike the add-mode tests, the type key and its value come from string resources here,
        // and the launch carries NEW_TASK with CLEAR_TASK.
        Intent i = new Intent(ctx, PaymentRegistrationScreen.class)
                .putExtra(ctx.getString(R.string.payment_registration_type_key), ctx.getString(R.string.payment_registration_onboarding_type))
                .putExtra(ctx.getString(R.string.app8_from_screen_key), SCREEN_ID.CHOOSE_ACCOUNT_SCREEN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(PaymentRegistrationScreen.class, i).setup().get();
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Types a card as a person would and presses the add button. */
    private static void addCard(Activity a, String number, String expiry, String cvv, String postal) {
        // The fields are filled first and the add button is clicked last, so the screen's checks
        // see all four values.
        field(a, R.id.PayRegCreditCardEditText).setText(number);
        field(a, R.id.PayRegExpirationEditText).setText(expiry);
        field(a, R.id.PayRegCSVEditText).setText(cvv);
        field(a, R.id.postalCode).setText(postal);
        a.findViewById(R.id.PayRegAddCardButton).performClick();
    }

    /**
     * Matches the full number as it was typed, without the spaces the field adds, and returns null
     * when no card matches.
     */
    private static JSONObject card(String userId, String number) throws Exception {
        JSONArray cards = serverUser(userId).getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("number").equals(number)) return cards.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void onboardingAddsTheFirstCardAsDefaultThenGoesHome() throws Exception {
        PaymentRegistrationScreen screen = onboarding();
        CheckBox isDefault = screen.findViewById(R.id.PayRegDefaultCheckBox);
        // The first card during onboarding has to be the default, so the box starts checked and
        // disabled, and the user cannot clear it.
        assertTrue(isDefault.isChecked());
        assertFalse(isDefault.isEnabled());

        addCard(screen, "4111111111111111", "1230", "123", "h2y1c6");
        // The number is shown in groups of four and the postal code upper-cased: "h2y1c6" becomes
        // "H2Y1C6", the same value the server stores below.
        assertEquals("4111 1111 1111 1111", field(screen, R.id.PayRegCreditCardEditText).getText().toString());
        assertEquals("H2Y1C6", field(screen, R.id.postalCode).getText().toString());

        assertTrue(popup(), popup().startsWith(title(R.string.payment_registration_notification_add_card_onboarding_success_title_text)));
        press(R.id.Popup_Button1);
        Intent home = nextStarted(screen);
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK starts home as the only activity of a fresh task, so the
        // onboarding screens are not left behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(screen.isFinishing());

        JSONObject saved = card("u1", "4111111111111111");
        // The typed expiry "1230" is stored as month "12" and year "30".
        assertEquals("12", saved.getString("expiryMonth"));
        assertEquals("30", saved.getString("expiryYear"));
        assertEquals("H2Y1C6", saved.getString("postalCode"));
        assertTrue(saved.getBoolean("isDefault"));
        // The model's user is updated as well and holds exactly the one new card.
        assertEquals(1, App8App.getApp().getDataHolder().getUser().getPayOptions().size());
    }

    @Test
    public void doThisLaterAtOnboardingGoesHomeWithoutACard() throws Exception {
        PaymentRegistrationScreen screen = onboarding();
        screen.findViewById(R.id.PayRegLaterButton).performClick();
        Intent home = nextStarted(screen);
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(screen.isFinishing());
        // The later button sends nothing to the server, so the user still has no cards.
        assertEquals(0, serverUser("u1").getJSONArray("cards").length());
    }

    @Test
    public void addFromThePaymentPanelReturnsTheNewCardsToItsReceiver() throws Exception {
        login("alice@example.com", "password1");
        // A one-element array lets the anonymous receiver, which can only capture effectively
        // final locals, hand back the bundle it receives.
        Bundle[] received = new Bundle[1];
        // as PaymentViewController's add button builds it
        Intent i = new Intent(ctx, PaymentRegistrationScreen.class).putExtra("TYPE", "ADD")
                .putExtra("RECEIVER", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    // The receiver is bound to a main-looper handler, so its callback is awaited
                    // below rather than read right after the screen finishes.
                    protected void onReceiveResult(int code, Bundle data) { received[0] = data; }
                })
                .putExtra(ctx.getString(R.string.app8_from_screen_key), SCREEN_ID.CONFIRM_PAYMENT_OVERLAY);
        PaymentRegistrationScreen screen = Robolectric.buildActivity(PaymentRegistrationScreen.class, i).setup().get();
        CheckBox isDefault = screen.findViewById(R.id.PayRegDefaultCheckBox);
        // In add mode the box starts enabled and unchecked; the click asks for the new card to
        // become the default.
        assertTrue(isDefault.isEnabled());
        assertFalse(isDefault.isChecked());
        isDefault.performClick();

        addCard(screen, "5105105105105100", "0631", "456", "12345");
        assertTrue(popup(), popup().startsWith(title(R.string.payment_registration_notification_add_card_success_title_text)));
        press(R.id.Popup_Button1);
        assertTrue(screen.isFinishing());
        // The activity result is set to RESULT_OK as well as the bundle being sent to the
        // receiver.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        waitFor("the receiver", () -> received[0] != null);
        assertTrue(received[0].getBoolean("CheckCardsUpated"));
        DataModelHolder model = received[0].getParcelable("DataModel");
        // The bundle flags that the cards changed and carries the whole data model; u1 already had
        // two cards, so adding one gives three.
        assertEquals(3, model.getUser().getPayOptions().size());

        JSONObject saved = card("u1", "5105105105105100");
        assertTrue(saved.getBoolean("isDefault"));
        assertEquals("06", saved.getString("expiryMonth"));
        // Making the new card the default clears the flag on the card ending 4242.
        assertFalse(card("u1", "4242424242424242").getBoolean("isDefault"));
    }

    @Test
    public void addForACheckInHandsThePayloadBack() {
        login("alice@example.com", "password1");
        // as CheckInRequestController builds it after its "NoPayment" popup
        Intent i = new Intent(ctx, PaymentRegistrationScreen.class).putExtra("TYPE", "ADD")
                .putExtra("COMPLETECHECKIN", new App8CheckInPayload(new Restaurant("rest1", "Chez One", "")))
                .putExtra(ctx.getString(R.string.app8_from_screen_key), SCREEN_ID.CREDIT_CARD_OVERLAY_SCREEN);
        // With a COMPLETECHECKIN payload and no receiver, the test reads what the screen returns
        // from the activity's result intent.
        PaymentRegistrationScreen screen = Robolectric.buildActivity(PaymentRegistrationScreen.class, i).setup().get();
        addCard(screen, "5105105105105100", "0631", "456", "H3B2Y5");
        assertTrue(popup(), popup().startsWith(title(R.string.payment_registration_notification_add_card_success_title_text)));
        press(R.id.Popup_Button1);
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        // The check-in payload comes back as an App8CheckInPayload next to the updated model,
        // which holds three cards.
        assertTrue(result.getParcelableExtra("COMPLETECHECKIN") instanceof App8CheckInPayload);
        assertEquals(3, ((DataModelHolder) result.getParcelableExtra("DataModel")).getUser().getPayOptions().size());
    }

    @Test
    public void postalCodeIsCheckedBeforeSendingAndTheServersRefusalIsShown() throws Exception {
        PaymentRegistrationScreen screen = onboarding();
        String postalError = ctx.getString(R.string.payment_registration_postal_error);
        // Each value is refused without waiting for a response, with the postal error as the
        // popup's first body line: four digits, letters only, five characters, empty; "A1B2C3"
        // below and "12345" in the add-mode test are accepted.
        for (String postal : new String[] {"1234", "ABCDEF", "A1B2C", ""}) {
            addCard(screen, "4111111111111111", "1230", "123", postal);
            String refused = popup();
            assertTrue(postal + ": " + refused, refused.startsWith(title(R.string.payment_registration_notification_add_card_failure_title_text) + postalError + "\n"));
            press(R.id.Popup_Button1);
            // Once dismissed, no dialog is left showing, so the next pass reads a new popup rather
            // than this one.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // None of the refused attempts stored a card.
        assertEquals(0, serverUser("u1").getJSONArray("cards").length());

        // a number that fails the server's check: its message is the popup's
        addCard(screen, "4111111111111112", "1230", "123", "A1B2C3");
        // Refusals from the server only show up after the request returns, which is why these
        // checks wait instead of asserting at once.
        waitFor("the refusal", () -> popup().startsWith(title(R.string.payment_registration_notification_add_card_failure_title_text) + "Invalid card number\n"));
        // "0120" has a valid form, so it gets past the screen's own checks and is refused by the
        // server as expired.
        addCard(screen, "4111111111111111", "0120", "123", "A1B2C3");
        waitFor("the refusal", () -> popup().startsWith(title(R.string.payment_registration_notification_add_card_failure_title_text) + "Card expired\n"));
        assertFalse(screen.isFinishing());
        assertEquals(0, serverUser("u1").getJSONArray("cards").length());
    }

    @Test
    public void aScannedCardFillsTheFields() {
        PaymentRegistrationScreen screen = onboarding();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // the scanner must be in the manifest
        screen.findViewById(R.id.ScanBtn).performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Both the request code and the requireExpiry extra are checked exactly as the screen sets
        // them.
        assertEquals(10, scan.requestCode);
        assertTrue(scan.intent.getBooleanExtra("io.card.payment.requireExpiry", false));

        // the camera activity is a device: its answer is delivered as card.io returns it
        shadow.receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("io.card.payment.scanResult", new CreditCard("4012888888881881", 7, 2031, "321", null, null)));
        // The scanned month 7 and year 2031 become "0731": the month is padded to two digits and
        // only the year's last two digits are kept; the number is grouped in fours like a typed
        // one.
        assertEquals("4012 8888 8888 1881", field(screen, R.id.PayRegCreditCardEditText).getText().toString());
        assertEquals("0731", field(screen, R.id.PayRegExpirationEditText).getText().toString());
        assertEquals("321", field(screen, R.id.PayRegCSVEditText).getText().toString());

        // a cancelled scan carries nothing and leaves the fields as they are
        screen.findViewById(R.id.ScanBtn).performClick();
        // A cancelled result has no data intent at all, which the screen has to accept without
        // changing any field.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("0731", field(screen, R.id.PayRegExpirationEditText).getText().toString());
    }
}
