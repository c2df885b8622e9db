/*
 * Drives BillSelectionScreen, the list of a table's open bills, mostly at table 12 of rest2. Each
 * test logs in, then opens the screen either with the extras TableEntryScreen sends or with a
 * scanned tag URL. It then changes the server through its admin endpoints and waits for the screen
 * to catch up, by a pushed update or by onRefresh. What the screen starts next is read from the
 * intents the shadow records. That lets the tests follow the moves to a single bill, the menu, the
 * loyalty page, another table or home without running those screens.
 */
package com.sollario.shad.app8mockup2.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.BillSelectionScreen;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.LoyaltyInfoScreen;
import com.sollario.shad.app8mockup2.Activity.TapSingleBillScreen;
import com.sollario.shad.app8mockup2.Activity.WebViewActivity;
import com.sollario.shad.app8mockup2.Adapter.BillSelectionAdapter;
import com.sollario.shad.app8mockup2.Data.TapSession;
import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.R;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

public class BillSelectionScreenTest extends TableTest {

    /** As TableEntryScreen opens it. */
    private BillSelectionScreen open(String table) {
        // The restaurant comes from a real table request (TableTest.restaurant loads table 12 of
        // rest2), so the extra is the object the app itself would pass.
        return start(BillSelectionScreen.class, new Intent().putExtra("restaurant", restaurant("rest2"))
                .putExtra("restID", "rest2").putExtra("tableNum", table));
    }

    private static TapTab bill(BillSelectionScreen s, int row) {
        // Reads the adapter's item rather than the row's views, so it sees the TapTab's flags
        // directly. The row index is 0-based.
        return ((TapSession) ((ListView) s.findViewById(R.id.card_list)).getAdapter().getItem(row)).getTapTab();
    }

    private static String className(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void theTablesBillsFollowTheTillLive() {
        login("alice@example.com", "password1");
        BillSelectionScreen screen = open("12");
        // Waits for one known total instead of sleeping. The other labels are then checked
        // together, with the whole visible text as the failure message.
        waitFor("the bills", () -> visibleTexts(screen).contains("$22.42"));
        String texts = visibleTexts(screen);
        assertTrue(texts, texts.contains("Table Rase") && texts.contains("Bill #1") && texts.contains("$33.34") && texts.contains("Bill #3"));

        // the till adds a burger to bill 2, then another guest pays bill 3 on the web
        server("POST", "__admin/session", "{\"id\":\"s12b\",\"addItems\":[\"Burger\"]}");
        // The totals fit a lone burger counting $18.97: 22.42 + 18.97 = 41.39, and a bill holding
        // only a burger shows $18.97 after the refresh below.
        waitFor("the update", () -> visibleTexts(screen).contains("$41.39"));
        server("POST", "__admin/session", "{\"id\":\"s12c\",\"status\":13}");
        // Row 2 is the third bill, s12c. The wait reads its paid flag through the adapter rather
        // than any text.
        waitFor("bill 3 paid", () -> bill(screen, 2).getIsPaid());

        // a change the till does not push shows after pull to refresh
        server("POST", "__admin/set", "{\"sessions\":[{\"id\":\"s12a\",\"items\":[{\"name\":\"Burger\",\"cost\":\"16.50\"}]}]}");
        // __admin/set stores the change without a push, so it shows only after onRefresh is called
        // by hand, as pull to refresh would call it.
        screen.onRefresh();
        waitFor("the refresh", () -> visibleTexts(screen).contains("$18.97"));

        // alice's 300 points at this restaurant open its loyalty page
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loyaltyLayout).getVisibility());
        // The row is visible for the logged-in user at rest2, and clicking it starts
        // LoyaltyInfoScreen.
        screen.findViewById(R.id.loyaltyLayout).performClick();
        assertEquals(LoyaltyInfoScreen.class.getName(), className(nextStarted(screen)));

        // the till moves bill 2 to table 3: the screen follows it there
        server("POST", "__admin/session", "{\"id\":\"s12b\",\"table\":\"3\"}");
        // Moving s12b pops up the moved-tab notice. Only its title, the first line of the popup
        // text, is compared.
        assertEquals(string(R.string.makeActiveTabMovedError_title), popup().split("\n")[0]);
        press(R.id.Popup_Button1);
        Intent moved = nextStarted(screen); // the last started comes first: the new table over a fresh home
        assertEquals(BillSelectionScreen.class.getName(), className(moved));
        assertEquals("3", moved.getStringExtra("tableNum"));
        assertEquals("rest2", moved.getStringExtra("restID"));
        assertEquals(HomeScreen.class.getName(), className(nextStarted(screen)));

        // a bill opens on its own screen, numbered from 1
        Shadows.shadowOf((ListView) screen.findViewById(R.id.card_list)).performItemClick(0);
        Intent one = nextStarted(screen);
        assertEquals(TapSingleBillScreen.class.getName(), className(one));
        assertEquals("s12a", ((TapTab) one.getParcelableExtra("currTab")).getSessionId());
        assertEquals(1, one.getIntExtra("currPos", 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEmptyTableOffersTheMenuUntilABillArrives() {
        login("alice@example.com", "password1");
        BillSelectionScreen screen = open("7");
        // Table 7 has no bill, so the no-bill layout with the menu button is shown.
        waitFor("the empty table", () -> screen.findViewById(R.id.noBillLayout).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.view_menu_btn_order), ((Button) screen.findViewById(R.id.menuBtn)).getText().toString());
        screen.findViewById(R.id.menuBtn).performClick();
        Intent menu = nextStarted(screen);
        assertEquals(WebViewActivity.class.getName(), className(menu));
        // The menu page receives the table number inside the params map extra.
        assertEquals("7", ((HashMap<String, String>) menu.getSerializableExtra("params")).get("tableNum"));

        // the first bill opened at the table shows up, and the no-bill note goes
        server("POST", "__admin/session", "{\"restaurantId\":\"rest2\",\"table\":\"7\",\"addItems\":[\"Fries\"]}");
        // The session was created with no id, at table 7 with Fries. Its $5.75 row appears and the
        // no-bill layout goes to GONE.
        waitFor("the new bill", () -> visibleTexts(screen).contains("$5.75"));
        assertEquals(View.GONE, screen.findViewById(R.id.noBillLayout).getVisibility());

        // without a menu, an empty table has nothing to show
        server("POST", "__admin/set", "{\"restaurants\":[{\"id\":\"rest2\",\"menuURL\":null,\"menuURLfr\":null}]}");
        // With both menu URLs null the screen has no menu to offer. Table 8 then shows the
        // no-cheque popup, and its button finishes the screen.
        BillSelectionScreen empty = open("8");
        assertEquals(string(R.string.makeNoChequeFound_title), popup().split("\n")[0]);
        press(R.id.Popup_Button1);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void herPayLaterOrderIsFollowedToTheTableItWasMovedTo() throws Exception {
        login("alice@example.com", "password1");
        // Creates a pay-later session owned by u1, the logged-in user's id, and keeps the id the
        // server assigns.
        String hers = new JSONObject(server("POST", "__admin/session",
                "{\"restaurantId\":\"rest2\",\"table\":\"5\",\"ownerId\":\"u1\",\"payLater\":true,\"addItems\":[\"Fries\"]}")).getString("id");
        BillSelectionScreen first = open("5");
        // Opening table 5 makes the user's own pay-later order the model's active session.
        waitFor("her order as the open session", () -> App8App.getApp().getDataHolder().getActiveSession() != null);
        assertEquals(hers, App8App.getApp().getDataHolder().getActiveSession().getSessionID());

        // the till moves her order quietly; opening the old table again sends her to the new one
        server("POST", "__admin/set", "{\"sessions\":[{\"id\":\"" + hers + "\",\"table\":\"6\"}]}");
        // The silent set moves the session to table 6 with no push, so the first screen is
        // untouched. Only this second opening of table 5 detects the move and offers table 6.
        BillSelectionScreen again = open("5");
        assertEquals(string(R.string.makeActiveTabMovedError_title), popup().split("\n")[0]);
        press(R.id.Popup_Button1);
        assertEquals("6", nextStarted(again).getStringExtra("tableNum"));
    }

    @Test
    public void aTableTagOpensTheTableAndTheBillItNames() {
        login("alice@example.com", "password1");
        // Maps tag T-R2-12 to s12b. The screen below gets only the tag URL, with no restaurant or
        // table extras.
        server("POST", "__admin/set", "{\"tags\":[{\"id\":\"T-R2-12\",\"sessionId\":\"s12b\"}]}");
        BillSelectionScreen tagged = start(BillSelectionScreen.class,
                new Intent().putExtra(string(R.string.inventory_url_parcel_tag), SERVER + "tags/T-R2-12"));
        // A tag naming an open bill jumps straight to it. s12b is the second row, so currPos is 2,
        // and the isDeeplinked extra is present.
        Intent bill = nextStarted(tagged);
        assertEquals(TapSingleBillScreen.class.getName(), className(bill));
        assertEquals("s12b", ((TapTab) bill.getParcelableExtra("currTab")).getSessionId());
        assertEquals(2, bill.getIntExtra("currPos", 0));
        assertTrue(bill.hasExtra("isDeeplinked"));

        // This test gives T-R2-5 no session, so the tag opens table 5's list, which has one row.
        BillSelectionScreen table = start(BillSelectionScreen.class,
                new Intent().putExtra(string(R.string.inventory_url_parcel_tag), SERVER + "tags/T-R2-5"));
        waitFor("table 5", () -> visibleTexts(table).contains("Bill #1"));
        assertEquals(1, ((ListView) table.findViewById(R.id.card_list)).getAdapter().getCount());
    }

    @Test
    public void aSecondBillOpensAfterComingBackFromTheFirstAndRowsTellTheirSelection() {
        login("alice@example.com", "password1");
        BillSelectionScreen screen = open("12");
        waitFor("the bills", () -> visibleTexts(screen).contains("Bill #3"));
        ListView list = screen.findViewById(R.id.card_list);
        BillSelectionAdapter rows = (BillSelectionAdapter) list.getAdapter();
        // Adds to the adapter's selection set directly. isSelected checks each row's session
        // against that set, so only row 1, s12b, reports selected.
        rows.getSelectedIDs().add("s12b");
        assertFalse(rows.isSelected(0));
        assertTrue(rows.isSelected(1));

        Shadows.shadowOf(list).performItemClick(0);
        Intent first = nextStarted(screen, TapSingleBillScreen.class);
        // A cancelled result with no data comes back from the first bill. Clicking row 1
        // afterwards must still start a second bill screen.
        Shadows.shadowOf(screen).receiveResult(first, Activity.RESULT_CANCELED, null); // back with nothing to refresh
        Shadows.shadowOf(list).performItemClick(1);
        assertEquals("s12b", ((TapTab) nextStarted(screen, TapSingleBillScreen.class).getParcelableExtra("currTab")).getSessionId());
    }

    @Test
    public void aTagNamingAClosedBillShowsTheTable() {
        login("alice@example.com", "password1");
        // The tag names s12c, but status 11 is set on s12c first. The screen is then expected to
        // list the table's two rows and start no activity.
        server("POST", "__admin/set", "{\"tags\":[{\"id\":\"T-R2-12\",\"sessionId\":\"s12c\"}]}");
        server("POST", "__admin/session", "{\"id\":\"s12c\",\"status\":11}");
        BillSelectionScreen tagged = start(BillSelectionScreen.class,
                new Intent().putExtra(string(R.string.inventory_url_parcel_tag), SERVER + "tags/T-R2-12"));
        waitFor("the table", () -> visibleTexts(tagged).contains("Bill #2"));
        assertEquals(2, ((ListView) tagged.findViewById(R.id.card_list)).getAdapter().getCount());
        assertNull(Shadows.shadowOf(tagged).getNextStartedActivity());
    }
}
