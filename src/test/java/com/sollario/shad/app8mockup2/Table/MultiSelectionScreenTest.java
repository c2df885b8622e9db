/*
 * Walks one payment of several bills together at table 12 of rest2. The table's selection toggle
 * starts MultiSelectionScreen, the rows picked there become a CombinedTab, and TapSingleBillScreen
 * pays it. Each next screen is started by hand from the intent the previous one recorded, so no
 * real activity stack is involved. The end checks each session's status on the server and the
 * result the selection screen hands back to the table.
 */
package com.sollario.shad.app8mockup2.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sollario.shad.app8mockup2.Activity.BillSelectionScreen;
import com.sollario.shad.app8mockup2.Activity.MultiSelectionScreen;
import com.sollario.shad.app8mockup2.Activity.StarRatingScreen;
import com.sollario.shad.app8mockup2.Activity.TapSingleBillScreen;
import com.sollario.shad.app8mockup2.Activity.WebViewActivity;
import com.sollario.shad.app8mockup2.Data.CombinedTab;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

public class MultiSelectionScreenTest extends TableTest {

    @Test
    public void severalBillsArePaidTogetherAndTheTableRefreshes() throws Exception {
        login("alice@example.com", "password1");
        BillSelectionScreen bills = start(BillSelectionScreen.class, new Intent().putExtra("restaurant", restaurant("rest2"))
                .putExtra("restID", "rest2").putExtra("tableNum", "12"));
        waitFor("the bills", () -> visibleTexts(bills).contains("Bill #3"));
        bills.findViewById(R.id.selectionToggle).performClick();
        Intent pick = nextStarted(bills);
        MultiSelectionScreen multi = start(MultiSelectionScreen.class, pick);

        ListView list = multi.findViewById(R.id.multi_selection_list);
        // Paying stays disabled while no row is picked.
        assertFalse(multi.findViewById(R.id.multi_selection_pay_button).isEnabled());
        // Clicks toggle: row 0 on, row 1 on then off, row 2 on. That leaves bills 1 and 3, which
        // is why the combined tab holds two tabs.
        Shadows.shadowOf(list).performItemClick(0);
        Shadows.shadowOf(list).performItemClick(1);
        Shadows.shadowOf(list).performItemClick(1); // changed her mind about bill 2
        Shadows.shadowOf(list).performItemClick(2);
        multi.findViewById(R.id.multi_selection_pay_button).performClick();
        Intent combined = nextStarted(multi);
        assertEquals(TapSingleBillScreen.class.getName(), combined.getComponent().getClassName());
        assertEquals(2, ((CombinedTab) combined.getParcelableExtra("currTab")).getTabList().size());

        TapSingleBillScreen together = start(TapSingleBillScreen.class, combined);
        String texts = visibleTexts(together);
        assertTrue(texts, texts.contains("Selected bills") && texts.contains("Bill #1") && texts.contains("Bill #3")
                && !texts.contains("Bill #2") && texts.contains("$ 48.29"));
        // failNext makes only the next payment fail, with code 1305. The pay press then starts the
        // web view on the server's 3ds page, and the second press succeeds.
        server("POST", "__admin/set", "{\"failNext\":{\"code\":1305}}"); // first the bank asks for 3-D Secure
        together.findViewById(R.id.CompletePaymentButton).performClick();
        together.getWindow().getDecorView().findViewById(R.id.payBtn).performClick();
        Intent check = nextStarted(together);
        assertEquals(WebViewActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(SERVER + "3ds", check.getStringExtra(string(R.string.app8_url_key)));
        together.getWindow().getDecorView().findViewById(R.id.payBtn).performClick();
        assertEquals(StarRatingScreen.class.getName(), nextStarted(together).getComponent().getClassName());
        // The two paid sessions show status 12, while the unselected s12b keeps status 1.
        assertEquals(12, session("s12a").getInt("status"));
        assertEquals(1, session("s12b").getInt("status"));
        assertEquals(12, session("s12c").getInt("status"));

        // leaving the combined bill closes the selection too, and the table is asked to refresh
        together.finishActivity();
        // The combined screen's result is handed back by hand, as the system would on finish. The
        // selection screen must then finish with RESULT_OK and shouldRefresh set for the table.
        ShadowActivity t = Shadows.shadowOf(together);
        Shadows.shadowOf(multi).receiveResult(combined, t.getResultCode(), t.getResultIntent());
        assertTrue(multi.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(multi).getResultCode());
        assertTrue(Shadows.shadowOf(multi).getResultIntent().getBooleanExtra("shouldRefresh", false));
    }
}
