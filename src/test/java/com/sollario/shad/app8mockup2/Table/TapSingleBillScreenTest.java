/*
 * Tests TapSingleBillScreen, which shows one bill or a combined one and pays it, opened as a row
 * click of BillSelectionScreen would open it. Each test first arranges the server: it queues a
 * failure code with failNext, moves or closes sessions, or empties a user's cards. It then presses
 * through the pay panel and compares the popup's title with the one the app's notification
 * factories build. Success is read from the next started activity and from the receipts and
 * session states in the server's admin state. Some errors keep the screen and refresh the bill;
 * others finish it or send the diner to another table or home.
 */
package com.sollario.shad.app8mockup2.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.BillSelectionScreen;
import com.sollario.shad.app8mockup2.Activity.GooglePayActivity;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.PaymentRegistrationScreen;
import com.sollario.shad.app8mockup2.Activity.StarRatingScreen;
import com.sollario.shad.app8mockup2.Activity.TapSingleBillScreen;
import com.sollario.shad.app8mockup2.Activity.TipViewActivity;
import com.sollario.shad.app8mockup2.NotificationSettings.ActiveTabNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.AuthorizationHandlerNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.RestaurantDetailsNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.TapTableNotificationSettings;
import com.sollario.shad.app8mockup2.R;
import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TapSingleBillScreenTest extends TableTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Searches the window's whole view tree for the pay panel's views.
     */
    private static View inPayPanel(TapSingleBillScreen s, int id) {
        return s.getWindow().getDecorView().findViewById(id);
    }

    private static String payButton(TapSingleBillScreen s) {
        return ((Button) s.findViewById(R.id.CompletePaymentButton)).getText().toString();
    }

    /** Opens the pay panel and pays with the selected card; returns the title of the popup that follows. */
    private String payFails(TapSingleBillScreen s) {
        s.findViewById(R.id.CompletePaymentButton).performClick();
        inPayPanel(s, R.id.payBtn).performClick();
        return popup().split("\n")[0];
    }

    /**
     * Matches on the text of each receipt's sessionIds array, so a combined receipt is found
     * through any of its sessions. The first match is returned, or null if there is none.
     */
    private static JSONObject receiptOf(String sessionId) throws Exception {
        JSONArray receipts = new JSONObject(server("GET", "__admin/state", null)).getJSONArray("receipts");
        for (int i = 0; i < receipts.length(); i++)
            if (receipts.getJSONObject(i).getJSONArray("sessionIds").toString().contains(sessionId)) return receipts.getJSONObject(i);
        return null;
    }

    @Test
    public void aBillTakesATipAndIsPaidWithTheSavedCard() throws Exception {
        login("alice@example.com", "password1");
        TapSingleBillScreen screen = openBill("rest2", "12", 0);
        String texts = visibleTexts(screen);
        // Bill 1 is $33.34 before tip; 15% of it is $5.00, which gives the $38.34 on the button.
        assertTrue(texts, texts.contains("Bill #1") && texts.contains("Burger") && texts.contains("$ 16.50")
                && texts.contains("Tip (15%)") && texts.contains("$ 33.34"));
        assertEquals("Pay $38.34", payButton(screen));

        View tip = null;
        ListView rows = screen.findViewById(R.id.itemList);
        // Takes the row whose tip button is shown. If no row shows one, tip stays null and the
        // click below throws.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i).findViewById(R.id.bill_tip_button).isShown()) tip = rows.getChildAt(i).findViewById(R.id.bill_tip_button);
        tip.performClick();
        Intent tipIntent = nextStarted(screen);
        assertEquals(TipViewActivity.class.getName(), tipIntent.getComponent().getClassName());
        // Choosing 20% in the tip screen reaches the open bill: 20% of 33.34 is 6.67, so the
        // button shows 33.34 + 6.67 = 40.01.
        start(TipViewActivity.class, tipIntent).findViewById(R.id.tip_20_button).performClick();
        waitFor("the new tip", () -> visibleTexts(screen).contains("Tip (20%)"));
        assertEquals("Pay $40.01", payButton(screen));

        // the pay panel takes alice's 300 points ($6) off and pays with her default card
        screen.findViewById(R.id.CompletePaymentButton).performClick();
        // The panel takes $6 of points off the 40.01, so 34.01 is what the card is charged.
        assertEquals("$34.01", ((TextView) inPayPanel(screen, R.id.payment_popup_total)).getText().toString());
        inPayPanel(screen, R.id.payBtn).performClick();
        Intent rating = nextStarted(screen);
        assertEquals(StarRatingScreen.class.getName(), rating.getComponent().getClassName());
        assertTrue(rating.hasExtra(string(R.string.app8_ratings_parcel_key)));
        assertEquals(23, rating.getIntExtra(string(R.string.app8_ratings_points_key), 0)); // $29 less the $6 of points
        JSONObject receipt = receiptOf("s12a");
        // The receipt keeps the 6.67 tip, the 34.01 charged and all 300 points as used.
        assertEquals(6.67, receipt.getDouble("tip"), 0.001);
        assertEquals(34.01, receipt.getDouble("total"), 0.001);
        assertEquals(300, receipt.getJSONObject("loyaltyTransactionRecord").getInt("pointsUsed"));
        assertEquals(12, session("s12a").getInt("status"));
    }

    @Test
    public void paymentErrorsThatKeepTheBillShowTheirPopupThenRefreshIt() {
        login("alice@example.com", "password1");
        TapSingleBillScreen screen = openBill("rest2", "12", 0);
        // failNext fails only the next payment. Code 1303 brings the postal-code popup and 1304
        // the re-add-card one, and the screen stays on the bill each time.
        server("POST", "__admin/set", "{\"failNext\":{\"code\":1303}}");
        assertEquals(ActiveTabNotificationSettingsCreator.makePostalCodeError(app).title, payFails(screen));
        press(R.id.Popup_Button1);
        server("POST", "__admin/set", "{\"failNext\":{\"code\":1304}}");
        assertEquals(TapTableNotificationSettings.makeTDReaddCardNotification(app).title, payFails(screen));
        press(R.id.Popup_Button1);

        // the till changed the bill since it was opened: locked, then refreshed
        server("POST", "__admin/session", "{\"id\":\"s12a\",\"addItems\":[\"Caesar salad\"]}");
        // The item added after the bill was opened makes the payment come back locked. Dismissing
        // that popup reloads the bill, which then lists the new item.
        assertEquals(AuthorizationHandlerNotificationSettingsCreator.makeRebaseLockedNotificationSettings(app).title, payFails(screen));
        press(R.id.Popup_Button1);
        waitFor("the refreshed bill", () -> visibleTexts(screen).contains("Caesar salad"));

        // another guest paid it on the web meanwhile
        server("POST", "__admin/session", "{\"id\":\"s12a\",\"status\":13}");
        // Status 13 set on s12a brings the bill-paid popup. The button then reads the paid label
        // and is disabled.
        assertEquals(ActiveTabNotificationSettingsCreator.makeTapBillPaidNotificationSettings(app).title, payFails(screen));
        press(R.id.Popup_Button1);
        waitFor("the bill shown paid", () -> payButton(screen).equals(string(R.string.tap_active_tab_paid)));
        assertFalse(screen.findViewById(R.id.CompletePaymentButton).isEnabled());
    }

    @Test
    public void paymentErrorsThatEndTheBillLeadAway() {
        login("dave@example.com", "password4"); // his card is declined
        TapSingleBillScreen declined = openBill("rest2", "12", 1);
        assertEquals(ActiveTabNotificationSettingsCreator.makePaymentDeclinedNotificationSettings(app).title, payFails(declined));
        press(R.id.Popup_Button1);
        // A decline leaves the bill screen open for another try.
        assertFalse(declined.isFinishing());

        login("alice@example.com", "password1");
        TapSingleBillScreen moved = openBill("rest2", "12", 1);
        // Moving s12b, the bill open here, to table 3 brings the moved notice. Its button starts
        // table 3's list.
        server("POST", "__admin/session", "{\"id\":\"s12b\",\"table\":\"3\"}");
        assertEquals(string(R.string.makeActiveTabMovedError_title), payFails(moved));
        press(R.id.Popup_Button1);
        Intent table = nextStarted(moved);
        assertEquals(BillSelectionScreen.class.getName(), table.getComponent().getClassName());
        assertEquals("3", table.getStringExtra("tableNum"));

        // This screen shows s12b, but status 11 is set on s12c, another bill at the table. The
        // payment then asks for a table refresh and the screen finishes.
        TapSingleBillScreen closed = openBill("rest2", "12", 1);
        server("POST", "__admin/session", "{\"id\":\"s12c\",\"status\":11}");
        assertEquals(TapTableNotificationSettings.makeTableNeedsRefreshNotification(app).title, payFails(closed));
        press(R.id.Popup_Button1);
        assertTrue(closed.isFinishing());

        TapSingleBillScreen last = openBill("rest2", "5", 0);
        // s5a is the bill at row 0 of table 5. Once status 13 is set on it, the last-bill popup
        // starts HomeScreen with FLAG_ACTIVITY_CLEAR_TASK, which clears the task's earlier
        // screens.
        server("POST", "__admin/session", "{\"id\":\"s5a\",\"status\":13}");
        assertEquals(ActiveTabNotificationSettingsCreator.makeTapLastBillPaidNotificationSetting(app).title, payFails(last));
        press(R.id.Popup_Button1);
        Intent home = nextStarted(last);
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(last.isFinishing());
    }

    @Test
    public void withoutACardTheAddedCardReopensThePayPanel() {
        // Emptying u1's cards before login makes the pay button bring the check-in-failed popup,
        // whose button starts card registration.
        server("POST", "__admin/set", "{\"users\":[{\"id\":\"u1\",\"cards\":[]}]}");
        login("alice@example.com", "password1");
        TapSingleBillScreen screen = openBill("rest2", "12", 0);
        screen.findViewById(R.id.CompletePaymentButton).performClick();
        assertEquals(RestaurantDetailsNotificationSettingsCreator.makePaymentCheckInFailedNotificationSettings(app).title, popup().split("\n")[0]);
        press(R.id.Popup_Button1);
        Intent add = nextStarted(screen);
        assertEquals(PaymentRegistrationScreen.class.getName(), add.getComponent().getClassName());

        PaymentRegistrationScreen reg = start(PaymentRegistrationScreen.class, add);
        ((EditText) reg.findViewById(R.id.PayRegCreditCardEditText)).setText("4242 4242 4242 4242");
        ((EditText) reg.findViewById(R.id.PayRegExpirationEditText)).setText("1230");
        ((EditText) reg.findViewById(R.id.PayRegCSVEditText)).setText("123");
        ((EditText) reg.findViewById(R.id.postalCode)).setText("H2Y1C6");
        reg.findViewById(R.id.PayRegAddCardButton).performClick();
        // The popup after adding a card is not checked by title. Dismissing it finishes
        // registration, and the bill screen then reopens its pay panel itself.
        popup();
        press(R.id.Popup_Button1); // added: back to the bill
        assertTrue(reg.isFinishing());
        // The panel reopens asynchronously, so the test waits for it before paying.
        waitFor("the pay panel", () -> inPayPanel(screen, R.id.payBtn).isShown());
        inPayPanel(screen, R.id.payBtn).performClick();
        assertEquals(StarRatingScreen.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void googlePayPaysTheBillWithTheWalletsToken() throws Exception {
        login("alice@example.com", "password1");
        TapSingleBillScreen screen = openBill("rest2", "12", 0);
        screen.findViewById(R.id.CompletePaymentButton).performClick();
        waitFor("the Google Pay button", () -> inPayPanel(screen, R.id.gPayBtn).isShown());
        // Queues the answer the wallet's next payment request returns: a card whose details read
        // 1111, with gateway token tok-1.
        PaymentsClient.setNextPaymentData("{\"apiVersion\":2,\"apiVersionMinor\":0,\"paymentMethodData\":{\"type\":\"CARD\","
                + "\"info\":{\"cardNetwork\":\"VISA\",\"cardDetails\":\"1111\"},\"tokenizationData\":{\"type\":\"PAYMENT_GATEWAY\",\"token\":\"tok-1\"}}}");
        inPayPanel(screen, R.id.gPayBtn).performClick();
        Intent wallet = nextStarted(screen);
        assertEquals(GooglePayActivity.class.getName(), wallet.getComponent().getClassName());
        // Starting the wallet screen by hand delivers the queued answer and completes the payment,
        // so the bill screen next starts the rating screen.
        start(GooglePayActivity.class, wallet);
        assertEquals(StarRatingScreen.class.getName(), nextStarted(screen).getComponent().getClassName());
        // the wallet is asked for the total the pay panel shows
        assertEquals(((TextView) inPayPanel(screen, R.id.payment_popup_total)).getText().toString(),
                "$" + new JSONObject(PaymentsClient.lastPaymentDataRequest()).getJSONObject("transactionInfo").getString("totalPrice"));
        // The receipt records the wallet payment type and the card details taken from the wallet's
        // answer.
        JSONObject method = receiptOf("s12a").getJSONObject("paymentMethod");
        assertEquals("GooglePay", method.getString("paymentType"));
        assertEquals("1111", method.getString("cardNum"));
    }
}
