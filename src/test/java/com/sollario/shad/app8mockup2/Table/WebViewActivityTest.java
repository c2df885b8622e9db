/*
 * Robolectric tests of the in-app web page reached from a table's bill selection screen, driven
 * against the test server that server() reconfigures. menu() logs nothing in: each test calls
 * login() first and then opens a fresh page, which pageCalls() can feed payment results through
 * the page's JavaScript bridge. The tests check that back asks before leaving, that a payment
 * result opens the star rating or a failure popup, that a 3-D Secure answer opens a page handed on
 * to the browser, and which links stay inside the web view.
 */
package com.sollario.shad.app8mockup2.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.sollario.shad.app8mockup2.Activity.BillSelectionScreen;
import com.sollario.shad.app8mockup2.Activity.StarRatingScreen;
import com.sollario.shad.app8mockup2.Activity.TapSingleBillScreen;
import com.sollario.shad.app8mockup2.Activity.WebViewActivity;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.NotificationSettings.ActiveTabNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends TableTest {

    /** The menu page as the table's menu button opens it. */
    private WebViewActivity menu() {
        BillSelectionScreen bills = start(BillSelectionScreen.class, new Intent().putExtra("restaurant", restaurant("rest2"))
                .putExtra("restID", "rest2").putExtra("tableNum", "12"));
        // The menu button is pressed only once the screen shows its first bill, so the table has
        // finished loading.
        waitFor("the table", () -> visibleTexts(bills).contains("Bill #1"));
        bills.findViewById(R.id.menuBtn).performClick();
        // The activity is started from the very Intent the menu button fired, so it gets whatever
        // extras the screen put on it.
        return start(WebViewActivity.class, nextStarted(bills));
    }

    /** The page's script calls the bridge on the web view's own thread. */
    private static void pageCalls(WebViewActivity web, String json) throws Exception {
        // The bridge is the object registered under the name "Android" on the web view.
        WebViewActivity.App8JavaScriptInterface bridge = (WebViewActivity.App8JavaScriptInterface)
                Shadows.shadowOf((WebView) web.findViewById(R.id.App8WebView)).getJavascriptInterface("Android");
        Thread page = new Thread(() -> bridge.paymentComplete(json));
        page.start();
        // join() holds the test until the bridge call has returned, so whatever the call starts is
        // in place before the next assertion.
        page.join();
    }

    @Test
    public void theMenuPagesPaymentLeadsToTheRatingAndBackAsksFirst() throws Exception {
        login("alice@example.com", "password1");
        WebViewActivity web = menu();
        web.onBackPressed();
        // Only the popup's first line, its title, is compared.
        assertEquals(string(R.string.webview_cart_notification_title), popup().split("\n")[0]);
        press(R.id.Popup_Button2); // stay
        assertFalse(web.isFinishing());

        // This payload holds a response with a starRatingConfig (receipt rc9 and one tag), and it
        // should lead to StarRatingScreen carrying a RatingLists parcel whose receipt id is rc9.
        pageCalls(web, "{\"response\":{\"starRatingConfig\":{\"receiptId\":\"rc9\",\"starRatingTags\":[{\"id\":\"t5\",\"name\":\"Great staff\",\"descriptor\":5}]}}}");
        Intent rating = nextStarted(web);
        assertEquals(StarRatingScreen.class.getName(), rating.getComponent().getClassName());
        assertEquals("rc9", ((RatingLists) rating.getParcelableExtra(string(R.string.app8_ratings_parcel_key))).getReceiptId());

        // A second page is opened because the first one has already moved on to the rating.
        WebViewActivity failed = menu();
        // An err object instead of a response should show the payment-failed popup, whose first
        // button closes the page.
        pageCalls(failed, "{\"err\":{\"message\":\"Card declined\"}}");
        assertEquals(ActiveTabNotificationSettingsCreator.makePaymentFailedNotificationSettings(RuntimeEnvironment.getApplication()).title, popup().split("\n")[0]);
        press(R.id.Popup_Button1);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void aThreeDSecureAnswerOpensItsPage() {
        login("alice@example.com", "password1");
        TapSingleBillScreen bill = openBill("rest2", "12", 0);
        // The server fails the next request with code 1305, which the pay flow should answer by
        // opening a web page at SERVER + "3ds".
        server("POST", "__admin/set", "{\"failNext\":{\"code\":1305}}");
        bill.findViewById(R.id.CompletePaymentButton).performClick();
        bill.getWindow().getDecorView().findViewById(R.id.payBtn).performClick();
        Intent check = nextStarted(bill);
        assertEquals(WebViewActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(SERVER + "3ds", check.getStringExtra(string(R.string.app8_url_key)));
        // a plain-http page goes to the browser
        WebViewActivity web = start(WebViewActivity.class, check);
        // The activity starts an ACTION_VIEW Intent for the same URL as soon as it is created.
        Intent browser = nextStarted(web);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SERVER + "3ds", browser.getDataString());
    }

    @Test
    public void onlyTheOpenedSitesLinksLoadBesideTheBridgeAndAPdfReachesTheViewerWhole() {
        login("alice@example.com", "password1");
        WebViewActivity web = menu();
        WebView view = web.findViewById(R.id.App8WebView);
        ShadowWebView page = Shadows.shadowOf(view);
        page.getWebViewClient().shouldOverrideUrlLoading(view, "https://127.0.0.1:3008/menu/rest2/desserts");
        page.getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/offer");
        assertEquals("https://127.0.0.1:3008/menu/rest2/desserts", page.getLastLoadedUrl());
        Intent browser = nextStarted(web);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/offer", browser.getDataString());

        // a restaurant whose menu is a PDF with its own query
        server("POST", "__admin/set", "{\"restaurants\":[{\"id\":\"rest2\",\"enableMobileOrdering\":false,\"enableMobileOrderingDeferredPayments\":false,"
                + "\"menuURL\":\"https://127.0.0.1:3008/files/menu.pdf?v=2&lang=en\"}]}");
        String viewer = Shadows.shadowOf((WebView) menu().findViewById(R.id.App8WebView)).getLastLoadedUrl();
        // The PDF URL contains '&', so reading the viewer's "url" parameter back whole shows that
        // the URL was encoded into the query rather than split into v and lang.
        assertEquals("https://127.0.0.1:3008/files/menu.pdf?v=2&lang=en", Uri.parse(viewer).getQueryParameter("url"));
    }
}
