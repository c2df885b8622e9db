/*
 * Drives the card list overlay and the card edit screen it opens, checking both the rows the
 * overlay shows and the cards the server stores for user u1. Each test starts from openCards,
 * which logs in, builds the overlay in edit mode as the account screen opens it, and waits until
 * every adapter item has a laid-out row. edit taps a row, checks the intent the overlay started,
 * then pauses and stops the overlay and builds the edit screen from that intent, so the overlay
 * sits in the background as it would on a device. rowsAfterReturn restarts that same overlay and
 * waits for a fresh adapter, and card reads the server's copy to confirm what each save or removal
 * did.
 */
package com.sollario.shad.app8mockup2.Cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollario.shad.app8mockup2.Activity.CreditCardOverlay;
import com.sollario.shad.app8mockup2.Activity.PaymentRegistrationScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CreditCardOverlayTest extends CardsTest {
    /**
     * Kept for the whole test so that edit can stop this overlay and rowsAfterReturn can later
     * restart the same instance.
     */
    private ActivityController<CreditCardOverlay> overlay;
    private ListView list;

    /** Alice opens her cards from the account screen: card1 (default, 4242) and card2 (expired 01/20, 4444). */
    @Before
    public void openCards() {
        // The login comes before the overlay is built, because CardsTest.login places the user in
        // the app's model and the overlay is created after that.
        login("alice@example.com", "password1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CreditCardOverlay.class).putExtra("TYPE", "EDIT")
                .putExtra("FROM_SCREEN", SCREEN_ID.ACCOUNT_SCREEN);
        overlay = Robolectric.buildActivity(CreditCardOverlay.class, i).setup();
        list = overlay.get().findViewById(R.id.Credit_Card_List);
        // Rows are read only once the adapter exists and each of its items has a child view, so
        // getChildAt(row) in edit and rows finds every listed card.
        waitFor("the cards", () -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
    }

    /** Taps a row and opens the card screen the row starts, the overlay going to the background. */
    private PaymentRegistrationScreen edit(int row) {
        list.getChildAt(row).performClick();
        // The intent is read right after the click, so it is the one this row started; the
        // assertion fails if the row opened the card screen in another mode.
        Intent i = nextStarted(overlay.get());
        assertEquals("EDIT", i.getStringExtra("TYPE"));
        // Stopping the overlay matches it going behind the card screen, and it leaves the overlay
        // in the stopped state that restart() in rowsAfterReturn needs.
        overlay.pause().stop();
        return Robolectric.buildActivity(PaymentRegistrationScreen.class, i).setup().get();
    }

    /** Back on the overlay after the card screen closed: it asks the server again and lists the new answer. */
    private String rowsAfterReturn(int count) {
        // The old adapter is kept so the wait below passes only once a new one is installed after
        // resuming; a count check alone could pass on the old list when the number of cards stays
        // the same.
        ListAdapter before = list.getAdapter();
        overlay.restart().start().resume();
        waitFor("the new list", () -> list.getAdapter() != before);
        return rows(count);
    }

    private String rows(int count) {
        // Both the adapter and the list's children must reach count, since getChildAt only returns
        // rows that have been laid out.
        waitFor(count + " rows", () -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            View row = list.getChildAt(i);
            // Each row becomes its trimmed visible text, plus " default" when the default tag is
            // visible, plus a "|" terminator; two cards with the first as default give "**** ****
            // **** 4242 default|**** **** **** 4444|".
            rows.append(visibleTexts(row).trim()).append(row.findViewById(R.id.default_tag).getVisibility() == View.VISIBLE ? " default" : "").append('|');
        }
        return rows.toString();
    }

    /**
     * Finds a card by id in user u1's server record, or returns null when no card has that id; the
     * removal tests rely on that null to see that a card is gone.
     */
    private static JSONObject card(String id) throws Exception {
        JSONArray cards = serverUser("u1").getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("id").equals(id)) return cards.getJSONObject(i);
        }
        return null;
    }

    private static void save(PaymentRegistrationScreen screen) {
        screen.findViewById(R.id.PaymentRegistrationSaveButton).performClick();
    }

    @Test
    public void listsTheCardsAndSetsOneAsDefault() throws Exception {
        assertEquals("**** **** **** 4242 default|**** **** **** 4444|", rows(2));
        PaymentRegistrationScreen screen = edit(1);
        assertEquals("**** **** **** 4444", ((EditText) screen.findViewById(R.id.PayRegCreditCardEditText)).getText().toString());
        // The expiry field shows month and year as four digits, so the stored 01/20 appears as
        // 0120.
        assertEquals("0120", ((EditText) screen.findViewById(R.id.PayRegExpirationEditText)).getText().toString());
        CheckBox isDefault = screen.findViewById(R.id.PayRegDefaultCheckBox);
        assertTrue(isDefault.isEnabled());
        // One click on the enabled box toggles it, and saving then asks for card2 to become the
        // default.
        isDefault.performClick();
        save(screen);
        waitFor("the card screen to close", screen::isFinishing);
        // The server keeps only one default: making card2 the default clears card1's flag rather
        // than adding a second one.
        assertTrue(card("card2").getBoolean("isDefault"));
        assertFalse(card("card1").getBoolean("isDefault"));
        assertEquals("**** **** **** 4242|**** **** **** 4444 default|", rowsAfterReturn(2));
    }

    @Test
    public void changesTheExpiryAndDefaultTogether() throws Exception {
        PaymentRegistrationScreen screen = edit(1);
        ((EditText) screen.findViewById(R.id.PayRegExpirationEditText)).setText("0532");
        ((CheckBox) screen.findViewById(R.id.PayRegDefaultCheckBox)).performClick();
        save(screen);
        waitFor("the card screen to close", screen::isFinishing);
        JSONObject card2 = card("card2");
        // The typed 0532 is split at the server into month "05" and year "32", both kept as
        // two-character strings.
        assertEquals("05", card2.getString("expiryMonth"));
        assertEquals("32", card2.getString("expiryYear"));
        assertTrue(card2.getBoolean("isDefault"));
        assertEquals("**** **** **** 4242|**** **** **** 4444 default|", rowsAfterReturn(2));
        // Reopening the same row shows the new expiry, so the refreshed list carries the saved
        // value into the next edit screen.
        assertEquals("0532", edit(1).<EditText>findViewById(R.id.PayRegExpirationEditText).getText().toString());
    }

    @Test
    public void aBadExpiryIsRefusedHereOrAtTheServer() throws Exception {
        PaymentRegistrationScreen screen = edit(0);
        EditText expiry = screen.findViewById(R.id.PayRegExpirationEditText);
        // "123" has too few digits and gets the invalid-expiry popup; "0119" below has the right
        // form but a past date and gets the expiry-error popup, so both refusals named in the test
        // are reached.
        expiry.setText("123");
        save(screen);
        assertTrue(popup(), popup().startsWith(title(R.string.payment_registration_notification_invalid_exp_title_text)));
        press(R.id.Popup_Button1);
        expiry.setText("0119");
        save(screen);
        assertTrue(popup(), popup().startsWith(title(R.string.payment_registration_notification_expiry_error_title_text)));
        press(R.id.Popup_Button1);
        // Neither refusal closes the screen, and card1 keeps its stored expiry of 12/30 at the
        // server.
        assertFalse(screen.isFinishing());
        assertEquals("12", card("card1").getString("expiryMonth"));
        assertEquals("30", card("card1").getString("expiryYear"));
    }

    @Test
    public void removesACardAfterConfirming() throws Exception {
        PaymentRegistrationScreen screen = edit(0);
        screen.findViewById(R.id.PaymentRegistrationRemoveCardButton).performClick();
        assertTrue(popup(), popup().startsWith(title(R.string.payment_registration_notification_confirm_removal_title_text)));
        // Button2 declines the removal, so the card must still be at the server.
        press(R.id.Popup_Button2);
        assertTrue(card("card1") != null);

        screen.findViewById(R.id.PaymentRegistrationRemoveCardButton).performClick();
        assertTrue(popup(), popup().startsWith(title(R.string.payment_registration_notification_confirm_removal_title_text)));
        // Button1 confirms; the success popup follows, and dismissing it finishes the screen.
        press(R.id.Popup_Button1);
        assertTrue(popup(), popup().startsWith(title(R.string.payment_registration_notification_removal_success_title_text)));
        press(R.id.Popup_Button1);
        assertTrue(screen.isFinishing());
        assertEquals(null, card("card1"));
        // With card1 gone only card2 remains, and the overlay now lists it as the default.
        assertEquals("**** **** **** 4444 default|", rowsAfterReturn(1));
    }

    @Test
    public void theServersRefusalToRemoveIsShown() throws Exception {
        // an open check-in needs a card that has not expired: card1 is Alice's only one
        server("POST", "__admin/set", "{\"sessions\":[{\"id\":\"open1\",\"kind\":\"checkin\",\"restaurantId\":\"rest1\",\"ownerId\":\"u1\",\"status\":1}]}");
        PaymentRegistrationScreen screen = edit(0);
        screen.findViewById(R.id.PaymentRegistrationRemoveCardButton).performClick();
        assertTrue(popup(), popup().startsWith(title(R.string.payment_registration_notification_confirm_removal_title_text)));
        press(R.id.Popup_Button1);
        String refused = popup();
        // After the failure title, the popup's next line is the refusal's reason, and the card
        // stays both on the open screen and at the server.
        assertTrue(refused, refused.startsWith(title(R.string.payment_registration_notification_removal_failure_title_text) + "This card is needed for your open tab\n"));
        assertFalse(screen.isFinishing());
        assertTrue(card("card1") != null);
    }
}
