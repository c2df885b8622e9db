/*
 * Opens the receipt list for user u1, who has two receipts, and for u2, who has none, and checks
 * the list, the details screen and how each screen handles a refused request. receipts builds the
 * list screen from a plain intent on each call, so the second call in the first test gives a fresh
 * screen that loads again after the server data is changed.
 */
package com.sollario.shad.app8mockup2.Cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sollario.shad.app8mockup2.Activity.ReceiptDetailsScreen;
import com.sollario.shad.app8mockup2.Activity.ReceiptScreen;
import com.sollario.shad.app8mockup2.Data.Receipt;
import com.sollario.shad.app8mockup2.R;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReceiptScreenTest extends CardsTest {

    /** As the bottom navigation opens it. */
    private ReceiptScreen receipts() {
        return Robolectric.buildActivity(ReceiptScreen.class, new Intent(RuntimeEnvironment.getApplication(), ReceiptScreen.class)).setup().get();
    }

    @Test
    public void listsTheReceiptsNewestFirstOpensOneAndKeepsThemWhenARefreshFails() {
        login("alice@example.com", "password1");
        ReceiptScreen screen = receipts();
        ListView list = screen.findViewById(R.id.ReceiptList);
        // Both rows must be laid out before their texts are read by position.
        waitFor("the receipts", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        String newest = visibleTexts(list.getChildAt(0)), oldest = visibleTexts(list.getChildAt(1));
        assertTrue(newest, newest.contains("April") && newest.contains("2024") && newest.contains("$23.14"));
        assertTrue(oldest, oldest.contains("March") && oldest.contains("$51.57"));
        // Both receipts have the same first text line, so the two rows differ only in the lines
        // below it.
        assertEquals(newest.substring(0, newest.indexOf('\n')), oldest.substring(0, oldest.indexOf('\n')));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ReceiptEmptyText).getVisibility());

        // Row 0 is the newest receipt, so the click must start the details screen for rc2.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = nextStarted(screen);
        assertEquals("rc2", ((Receipt) details.getParcelableExtra("Receipt")).getId());
        ReceiptDetailsScreen shown = Robolectric.buildActivity(ReceiptDetailsScreen.class, details).setup().get();
        ListView lines = shown.findViewById(R.id.receipt_details_list);
        waitFor("the receipt's lines", () -> lines.getAdapter() != null && lines.getChildCount() > 3);
        StringBuilder all = new StringBuilder();
        // A view is built from the adapter for every line, not only for the children on screen, so
        // lines outside the visible area are read too.
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            all.append(visibleTexts(lines.getAdapter().getView(i, null, lines)));
        }
        String texts = all.toString();
        for (String line : new String[] {"Onion soup", "$ 9.50", "Creme brulee", "$ 2.62", "$ 3.02", "$ 23.14"}) {
            assertTrue(line + " in " + texts, texts.contains(line));
        }

        // the next refresh fails (a receipt's restaurant is gone): the receipts already loaded stay in view
        server("POST", "__admin/set", "{\"receipts\":[{\"id\":\"rc2\",\"restaurantId\":\"gone\"}]}");
        ListView kept = receipts().findViewById(R.id.ReceiptList);
        // The fresh screen's list must end visible, at full alpha and with both rows, so a failed
        // refresh leaves the loaded receipts neither dimmed nor emptied.
        waitFor("the loaded receipts", () -> kept.getVisibility() == View.VISIBLE && kept.getAlpha() == 1 && kept.getChildCount() == 2);
    }

    @Test
    public void noReceiptsShowTheEmptyTextAndAnUnknownOneItsPopup() {
        login("bob@example.com", "password2");
        ReceiptScreen screen = receipts();
        waitFor("the empty list", () -> screen.findViewById(R.id.ReceiptEmptyText).getVisibility() == View.VISIBLE);
        // With no receipts, the list is hidden while the empty text is shown.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ReceiptList).getVisibility());

        // Alice's receipt is not Bob's to see
        Intent details = new Intent(screen, ReceiptDetailsScreen.class).putExtra("Receipt", new Receipt("2024-04-12T20:05:00.000Z", "rc2", 23.14, "x"));
        // Only the intent carries this receipt, and it belongs to u1, so the request made for u2
        // is denied; dismissing the popup closes the details screen.
        ReceiptDetailsScreen shown = Robolectric.buildActivity(ReceiptDetailsScreen.class, details).setup().get();
        assertTrue(popup(), popup().startsWith(title(R.string.authorization_handler_generic_denied_title_text)));
        press(R.id.Popup_Button1);
        assertTrue(shown.isFinishing());
    }
}
