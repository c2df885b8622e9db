/*
 * Drives ActiveTabScreen against the test server for a logged-in user: till() adds items, the
 * admin endpoint changes the session's status, restaurant settings or the next failure, and each
 * test checks what the tab lists, what its pay button reads and what reached the server's state.
 * The helpers read the tab through its ActiveTabAdapter rows, the pay button's label and view
 * visibility, while chooseTip walks the round trip to TipViewActivity and back. A successful
 * payment is checked on the receipt at index 2 of state(), since the failing paths leave the count
 * at two. Amounts in the assertions are worked from item prices, tax, tip percentage and loyalty
 * dollars.
 */
package com.sollario.shad.app8mockup2.Tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.ActiveTabScreen;
import com.sollario.shad.app8mockup2.Activity.ActiveTabUserGroupView;
import com.sollario.shad.app8mockup2.Activity.GooglePayActivity;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Activity.StarRatingScreen;
import com.sollario.shad.app8mockup2.Activity.TipViewActivity;
import com.sollario.shad.app8mockup2.Activity.WebViewActivity;
import com.sollario.shad.app8mockup2.Adapter.ActiveTabAdapter;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.R;
import com.google.android.gms.wallet.PaymentsClient;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ActiveTabTest extends TabJobs {

    /** The tab's rows as the list shows them, "label=value" per line. */
    private static String rows(Activity tab) {
        // Reads the adapter rather than the drawn rows, so rows out of view are included; labels
        // are trimmed and values kept as the adapter gives them, e.g. "Steak frites=$ 28.00".
        ActiveTabAdapter adapter = (ActiveTabAdapter) ((ListView) tab.findViewById(R.id.ActiveTabList)).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) out.append(adapter.getItem(i).first().trim()).append('=').append(adapter.getItem(i).second()).append('\n');
        return out.toString();
    }

    private static String payLabel(Activity tab) { return ((TextView) tab.findViewById(R.id.CompletePaymentButton)).getText().toString(); }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    /** Taps the tab's tip row, lets the user choose in TipViewActivity, and comes back to the tab. */
    private static void chooseTip(ActivityController<ActiveTabScreen> tab, Consumer<TipViewActivity> choice) {
        ListView list = tab.get().findViewById(R.id.ActiveTabList);
        // Every row whose label starts with the tip string gets its tip button clicked; each row
        // view comes from getView with no view to reuse, so the listener bound for that position
        // fires.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ActiveTabAdapter) list.getAdapter()).getItem(i).first().startsWith(str(R.string.active_tab_tip))) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.tipButton).performClick();
            }
        }
        Intent intent = nextStarted(tab.get(), TipViewActivity.class);
        // The tab is paused and stopped as it would be under the tip screen; the checks after each
        // chooseTip expect the tab to show the new tip once restarted and resumed.
        tab.pause().stop();
        TipViewActivity tip = Robolectric.buildActivity(TipViewActivity.class, intent).setup().get();
        choice.accept(tip);
        // The choice must make the tip screen finish before the tab is brought back.
        waitFor("the tip screen to close", tip::isFinishing);
        tab.restart().resume();
    }

    private static int receipts() throws Exception { return state().getJSONArray("receipts").length(); }

    private static int sessionStatus(String id) throws Exception {
        org.json.JSONArray all = state().getJSONArray("sessions");
        // An unknown id fails the test instead of returning a default status.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i).getInt("status");
        throw new AssertionError("no session " + id);
    }

    @Test
    public void tabFollowsTheTillWhileShownUntilItIsClosed() throws Exception {
        // The waits below rely on the tab picking up the till's item and the closing by itself
        // while it is shown, using the refresh rate from this kill-switch answer.
        server("POST", "__admin/set", "{\"killSwitch\":{\"activeTabRefreshRate\":300}}");
        serverConfiguration();
        login("alice@example.com", "password1");
        ActivityController<ActiveTabScreen> tab = openTab();
        String id = model().getActiveSession().getSessionID();
        // Before anything is ordered the tab offers cancelling the check-in, not paying.
        assertTrue(shown(tab.get(), R.id.CancelCheckInButton));
        assertFalse(shown(tab.get(), R.id.CompletePaymentButton));
        // the header's image of the restaurant's promo group opens that group
        ListView list = tab.get().findViewById(R.id.ActiveTabList);
        // Row 0 is the header; its view is made through the adapter so the image's click listener
        // can be fired.
        list.getAdapter().getView(0, null, list).findViewById(R.id.group_image).performClick();
        Activity group = Robolectric.buildActivity(ActiveTabUserGroupView.class, nextStarted(tab.get(), ActiveTabUserGroupView.class)).setup().get();
        assertTrue(visibleTexts(group), visibleTexts(group).contains("Regulars\n"));

        till(id, "Steak frites");
        waitFor("the item on the tab", () -> shown(tab.get(), R.id.CompletePaymentButton));
        assertTrue(rows(tab.get()), rows(tab.get()).contains("Steak frites=$ 28.00"));
        // 28.00 + 4.19 tax, and alice's 15% tip
        assertEquals(str(R.string.active_tab_pay_bill_button_text) + "  $37.02", payLabel(tab.get()));
        assertFalse(shown(tab.get(), R.id.CancelCheckInButton));

        // Setting the session's status to 11 from outside is what the tab must notice as a closed
        // tab.
        server("POST", "__admin/session", "{\"id\":\"" + id + "\",\"status\":11}");
        waitFor("the closed popup", () -> popup().contains(str(R.string.active_tab_notification_tab_closed_title_text)));
        press(R.id.Popup_Button1);
        // Confirming the closed popup finishes the tab and clears the model's active session.
        assertTrue(tab.get().isFinishing());
        assertNull(model().getActiveSession());
    }

    @Test
    public void tipChosenInTheTipScreenShowsOnTheTab() throws Exception {
        login("alice@example.com", "password1");
        ActivityController<ActiveTabScreen> tab = openTab("Steak frites");
        assertTrue(rows(tab.get()), rows(tab.get()).contains("Tip (15%)=$ 4.83"));

        chooseTip(tab, tip -> click(tip, R.id.tip_20_button));
        // 20% of 32.19 is 6.438, shown as 6.44, and 32.19 + 6.44 = 38.63.
        assertTrue(rows(tab.get()), rows(tab.get()).contains("Tip (20%)=$ 6.44"));
        assertTrue(rows(tab.get()), rows(tab.get()).contains("Total=$ 38.63"));
        assertEquals(str(R.string.active_tab_pay_bill_button_text) + "  $38.63", payLabel(tab.get()));

        chooseTip(tab, tip -> {
            // Switching to an amount makes the typed 5 a dollar tip: 32.19 + 5.00 = 37.19.
            click(tip, R.id.amount_toggle_button);
            ((TextView) tip.findViewById(R.id.tip_edit_text)).setText("5");
            click(tip, R.id.tip_ok_button);
        });
        assertTrue(rows(tab.get()), rows(tab.get()).contains("Tip ($)=$ 5.00"));
        assertEquals(str(R.string.active_tab_pay_bill_button_text) + "  $37.19", payLabel(tab.get()));

        chooseTip(tab, tip -> {
            ((TextView) tip.findViewById(R.id.tip_edit_text)).setText("18");
            click(tip, R.id.tip_ok_button);
        });
        assertTrue(rows(tab.get()), rows(tab.get()).contains("Tip (18%)=$ 5.79"));

        chooseTip(tab, tip -> click(tip, R.id.tip_ok_button)); // nothing typed: the tip stays
        assertTrue(rows(tab.get()), rows(tab.get()).contains("Tip (18%)=$ 5.79"));
    }

    @Test
    public void checkInIsCancelledOnlyWhileNothingIsOrdered() throws Exception {
        login("alice@example.com", "password1");
        ActivityController<ActiveTabScreen> tab = openTab();
        String id = model().getActiveSession().getSessionID();
        till(id, "Onion soup"); // ordered after the tab was drawn

        // The cancel button is still shown because the tab was drawn before the order; the server
        // must refuse the cancel and leave the status at 1.
        click(tab.get(), R.id.CancelCheckInButton);
        assertTrue(popup().contains(str(R.string.active_tab_notification_cancel_check_in_body_text)));
        press(R.id.Popup_Button1);
        waitFor("the cancel-failed popup", () -> popup().contains(str(R.string.active_tab_notification_cancel_check_in_failed_title_text)));
        press(R.id.Popup_Button1);
        assertEquals(1, sessionStatus(id));

        // Emptying the session's items on the server lets the same cancel succeed, and the status
        // becomes 11.
        server("POST", "__admin/session", "{\"id\":\"" + id + "\",\"items\":[]}");
        click(tab.get(), R.id.CancelCheckInButton);
        press(R.id.Popup_Button1);
        waitFor("the tab to close", () -> tab.get().isFinishing());
        assertNull(model().getActiveSession());
        assertEquals(11, sessionStatus(id));
    }

    @Test
    public void payingWithTheDefaultSavedCardLeadsToRatingWithPoints() throws Exception {
        login("alice@example.com", "password1");
        ActivityController<ActiveTabScreen> tab = openTab("Steak frites", "Glass of red");
        String id = model().getActiveSession().getSessionID();

        click(tab.get(), R.id.CompletePaymentButton);
        Spinner cards = tab.get().findViewById(R.id.credit_drop_down);
        // Alice has two saved cards, and card1 must be preselected as the default.
        assertEquals(2, cards.getCount());
        assertEquals("card1", ((PaymentOption) cards.getSelectedItem()).getCardID());
        // Index 1 of the drop-down is the MasterCard, while the panel shows the preselected Visa.
        assertEquals("MasterCard 4444", ((TextView) cards.getAdapter().getDropDownView(1, null, cards)).getText().toString());
        waitFor("the panel", () -> visibleTexts(tab.get()).contains("Visa 4242"));
        // 1250 loyalty points ($12) are used by default: 39.00 + 5.84 tax - 12 + 15% tip of 44.84
        assertTrue(visibleTexts(tab.get()), visibleTexts(tab.get()).contains("$39.57"));

        click(tab.get(), R.id.payBtn);
        Intent rating = nextStarted(tab.get(), StarRatingScreen.class);
        RatingLists ratings = rating.getParcelableExtra(str(R.string.app8_ratings_parcel_key));
        // Index 2 is the receipt this payment adds after the two already on the server.
        JSONObject receipt = state().getJSONArray("receipts").getJSONObject(2);
        assertEquals(receipt.getString("id"), ratings.getReceiptId());
        assertEquals(27, rating.getIntExtra(str(R.string.app8_ratings_points_key), -1)); // 39 - 12 loyalty dollars
        assertEquals("4242", receipt.getJSONObject("paymentMethod").getString("cardNum"));
        assertEquals(1250, receipt.getJSONObject("loyaltyTransactionRecord").getInt("pointsUsed"));
        // After payment the session's status is 12 and the model holds no active session.
        assertEquals(12, sessionStatus(id));
        assertNull(model().getActiveSession());
    }

    @Test
    public void failedPaymentsShowTheirPopupAndKeepTheTab() throws Exception {
        login("alice@example.com", "password1");
        ActivityController<ActiveTabScreen> tab = openTab("Steak frites");
        String id = model().getActiveSession().getSessionID();

        click(tab.get(), R.id.CompletePaymentButton);
        ((Spinner) tab.get().findViewById(R.id.credit_drop_down)).setSelection(1); // the expired MasterCard
        click(tab.get(), R.id.payBtn);
        waitFor("the declined popup", () -> popup().contains(str(R.string.active_tab_notification_payment_declined_title_text)));
        press(R.id.Popup_Button1);

        // Each failNext setting is followed by one pay attempt, and each failure must show its own
        // popup.
        server("POST", "__admin/set", "{\"failNext\":{\"code\":1404,\"status\":409}}");
        click(tab.get(), R.id.CompletePaymentButton);
        click(tab.get(), R.id.payBtn);
        waitFor("the locked popup", () -> popup().contains(str(R.string.authorization_handler_rebase_locked_title_text)));
        press(R.id.Popup_Button1);

        server("POST", "__admin/set", "{\"failNext\":{\"code\":500,\"status\":500}}");
        click(tab.get(), R.id.CompletePaymentButton);
        click(tab.get(), R.id.payBtn);
        waitFor("the failed popup", () -> popup().contains(str(R.string.active_tab_notification_payment_failure_title_text)));
        press(R.id.Popup_Button1);
        // None of the failed attempts created a receipt or changed the session's status.
        assertEquals(2, receipts());
        assertEquals(1, sessionStatus(id));

        server("POST", "__admin/set", "{\"failNext\":{\"code\":1305}}");
        click(tab.get(), R.id.CompletePaymentButton);
        click(tab.get(), R.id.payBtn);
        // With code 1305 the app must open the server's 3ds page in WebViewActivity instead of a
        // popup.
        Intent challenge = nextStarted(tab.get(), WebViewActivity.class);
        assertEquals(SERVER + "3ds", challenge.getStringExtra(str(R.string.app8_url_key)));
    }

    @Test
    public void googlePayOnTheOpenTabSendsNothing() throws Exception {
        // Google Pay is turned on for rest1 only, which must make the gPay button appear in the
        // payment panel.
        server("POST", "__admin/set", "{\"restaurants\":[{\"id\":\"rest1\",\"googlePay\":{\"featureEnabled\":true,\"gateway\":\"example\",\"merchantId\":\"merchant-rest1\"}}]}");
        login("alice@example.com", "password1");
        ActivityController<ActiveTabScreen> tab = openTab("Steak frites");
        String id = model().getActiveSession().getSessionID();
        click(tab.get(), R.id.CompletePaymentButton);
        assertTrue(shown(tab.get(), R.id.gPayBtn));

        click(tab.get(), R.id.gPayBtn); // the wallet's sheet is closed without paying
        GooglePayActivity wallet = Robolectric.buildActivity(GooglePayActivity.class, nextStarted(tab.get(), GooglePayActivity.class)).setup().get();
        waitFor("the wallet to close", wallet::isFinishing);

        // With payment data queued the wallet returns a token this time; the tab is paused while
        // the wallet runs, as under a real sheet.
        PaymentsClient.setNextPaymentData("{\"paymentMethodData\":{\"tokenizationData\":{\"token\":\"tok\"}}}");
        click(tab.get(), R.id.gPayBtn);
        tab.pause();
        wallet = Robolectric.buildActivity(GooglePayActivity.class, nextStarted(tab.get(), GooglePayActivity.class)).setup().get();
        waitFor("the wallet to close", wallet::isFinishing);
        Session beforeReturn = model().getActiveSession();
        tab.resume(); // back from the wallet, the tab asks the server for the session again
        // The session object must be replaced before the state is read, so the tab has handled the
        // server's answer.
        waitFor("the tab after the wallet's answer", () -> model().getActiveSession() != beforeReturn);
        // The token leaves the receipts at two and the session at status 1, and no popup may be
        // left open.
        assertEquals(2, receipts());
        assertEquals(1, sessionStatus(id));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTabWhoseRestaurantHasNotArrivedDrawsItsHeaderUntilItDoes() throws Exception {
        login("alice@example.com", "password1");
        openTab();
        // the session as Session(JSONObject) builds it from an answer without its restaurant
        Session bare = new Session(new JSONObject().put("id", model().getActiveSession().getSessionID()));
        // Replacing the active session with the bare one makes the new tab start without a
        // restaurant.
        model().setActiveSession(bare);
        ActiveTabScreen tab = Robolectric.buildActivity(ActiveTabScreen.class, // its list draws the header at once
                new Intent(app(), ActiveTabScreen.class).putExtra(str(R.string.app8_from_screen_key), SCREEN_ID.HOME_SCREEN)).setup().get();
        ListView list = tab.findViewById(R.id.ActiveTabList);
        // The tab must fetch the full session and replace the bare one, after which the header
        // shows the restaurant's name.
        waitFor("the tab from active-tab", () -> model().getActiveSession() != bare);
        assertEquals("Le Petit Bistro", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.RestaurantName)).getText().toString());
    }

    @Test
    public void loyaltyLeftOffTheSecondPopupSpendsNoPoints() throws Exception {
        login("alice@example.com", "password1");
        ActivityController<ActiveTabScreen> tab = openTab("Steak frites");
        click(tab.get(), R.id.CompletePaymentButton);
        assertTrue(shown(tab.get(), R.id.loyaltyLayout)); // her 1250 points offered, and checked
        // Cancel closes the panel so it can be opened again after the refresh.
        click(tab.get(), R.id.cancelBtn);

        // the restaurant now asks 2000 points a dollar: hers buy no whole dollar, and the popup offers none
        server("POST", "__admin/set", "{\"restaurants\":[{\"id\":\"rest1\",\"loyaltyProgram\":{\"pointsPerDollar\":2000}}]}");
        Session before = model().getActiveSession();
        // onRefresh is called directly to reload the session with the restaurant's new loyalty
        // rate; the new session object shows the reload is done.
        tab.get().onRefresh();
        waitFor("the refreshed tab", () -> model().getActiveSession() != before);
        click(tab.get(), R.id.CompletePaymentButton);
        assertFalse(shown(tab.get(), R.id.loyaltyLayout));
        click(tab.get(), R.id.payBtn);
        nextStarted(tab.get(), StarRatingScreen.class);
        // The receipt for this payment is again at index 2, and it records 0 points used.
        assertEquals(0, state().getJSONArray("receipts").getJSONObject(2).getJSONObject("loyaltyTransactionRecord").getInt("pointsUsed"));
    }
}
