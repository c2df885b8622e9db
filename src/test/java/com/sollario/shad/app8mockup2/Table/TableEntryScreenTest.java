/*
 * Checks TableEntryScreen, where a table number is typed. At a pay-later restaurant the number
 * opens that table's bill list. At a pay-now one it opens the ordering menu in a web view, with a
 * one-time token. The restaurant extra is loaded through TableTest's table request, so the screen
 * gets the object the app would pass.
 */
package com.sollario.shad.app8mockup2.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sollario.shad.app8mockup2.Activity.BillSelectionScreen;
import com.sollario.shad.app8mockup2.Activity.TableEntryScreen;
import com.sollario.shad.app8mockup2.Activity.WebViewActivity;
import com.sollario.shad.app8mockup2.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Shadows;

public class TableEntryScreenTest extends TableTest {

    private TableEntryScreen entry(String restId) {
        // This screen's extra key is "Restaurant" with a capital R, unlike the "restaurant" key
        // BillSelectionScreen receives.
        return start(TableEntryScreen.class, new Intent().putExtra("Restaurant", restaurant(restId)));
    }

    @Test
    public void aTableNumberOpensItsBills() {
        login("alice@example.com", "password1");
        TableEntryScreen screen = entry("rest2");
        assertEquals(View.GONE, screen.findViewById(R.id.takeOutLayout).getVisibility()); // pay later: no take-out
        // The table button is disabled until a number is typed.
        assertFalse(screen.findViewById(R.id.tableNumBtn).isEnabled());
        ((EditText) screen.findViewById(R.id.tableEntryET)).setText("12");
        screen.findViewById(R.id.tableNumBtn).performClick();
        Intent next = nextStarted(screen);
        assertEquals(BillSelectionScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("rest2", next.getStringExtra("restID"));
        assertEquals("12", next.getStringExtra("tableNum"));
        // The entry screen finishes once it has started the bill list.
        assertTrue(screen.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void payNowOrderingOpensTheMenuWithAOneTimeToken() throws Exception {
        login("carol@example.com", "password3"); // a tester: the pay-now test kitchen is hers to see
        TableEntryScreen screen = entry("rest4");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.takeOutLayout).getVisibility());
        ((EditText) screen.findViewById(R.id.tableEntryET)).setText("2");
        screen.findViewById(R.id.tableNumBtn).performClick();
        Intent menu = nextStarted(screen);
        assertEquals(WebViewActivity.class.getName(), menu.getComponent().getClassName());
        HashMap<String, String> params = (HashMap<String, String>) menu.getSerializableExtra("params");
        assertEquals("rest4", params.get("restaurantId"));
        assertEquals("u3", params.get("userId"));
        assertEquals("2", params.get("tableNum"));
        // The token is kept to check that the loaded URL carries it and that take-out gets a
        // different one.
        String token = params.get("token");

        WebViewActivity web = start(WebViewActivity.class, menu);
        // The WebView shadow records the last URL loaded. The query must carry the token, the
        // table number and the restaurant id.
        String loaded = Shadows.shadowOf((WebView) web.findViewById(R.id.App8WebView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://127.0.0.1:3008/menu/rest4?") && loaded.contains("token=" + token)
                && loaded.contains("tableNum=2") && loaded.contains("restaurantId=rest4"));

        screen.findViewById(R.id.takeoutBtn).performClick();
        // Take-out sends takeout=true and no table number, with a token that differs from the
        // table order's.
        params = (HashMap<String, String>) nextStarted(screen).getSerializableExtra("params");
        assertEquals("true", params.get("takeout"));
        assertFalse(params.containsKey("tableNum"));
        assertFalse(token.equals(params.get("token")));
    }
}
