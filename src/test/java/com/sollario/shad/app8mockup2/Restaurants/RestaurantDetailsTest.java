/*
 * Builds RestaurantDetailsScreen from a restaurant fetched the way the home list fetches it, and
 * checks what the screen shows: title, address with distance, image, description, promos, loyalty
 * points and the check-in button. Other tests first edit the server's restaurant data to cover an
 * empty image, no promos or rewards, a missing location, null loyalty details and a session
 * without its restaurant. Further tests follow the loyalty row to LoyaltyInfoScreen, and the
 * check-in button through its distance check to TableEntryScreen. The text helper reads any
 * TextView by id.
 */
package com.sollario.shad.app8mockup2.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.LoyaltyInfoScreen;
import com.sollario.shad.app8mockup2.Activity.RestaurantDetailsScreen;
import com.sollario.shad.app8mockup2.Activity.TableEntryScreen;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RestaurantDetailsTest extends RestaurantJobs {

    static String text(android.app.Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void showsTheRestaurantWithDistanceImageAndPromos() {
        login(true);
        device(45.5088, -73.554);
        RestaurantDetailsScreen rdp = details("rest1").get();
        assertEquals("Le Petit Bistro", text(rdp, R.id.PDPRestaurantTitle));
        // The distance is filled in after the screen is set up, so the test waits for the "km"
        // suffix before comparing the full line.
        waitFor("the distance", () -> text(rdp, R.id.PDPRestaurantAddressDistance).endsWith("km"));
        assertEquals("123 Rue Saint-Paul O, Montreal, QC / 1.31 km", text(rdp, R.id.PDPRestaurantAddressDistance));
        assertEquals("Neighbourhood bistro. Check in, order from your server, pay from your phone.", text(rdp, R.id.PDPDescription));
        ImageView image = rdp.findViewById(R.id.PDPRestaurantImage);
        waitFor("the image", () -> image.getDrawable() != null);
        assertEquals("Start bill", text(rdp, R.id.PDPCheckInButton));
        // the promos list; a tapped promo opens in a popup
        ListView promos = rdp.findViewById(R.id.promo_list);
        // Like the home list in rows, the promo list needs measuring and layout before it has
        // child views to read.
        promos.measure(0, 0);
        promos.layout(0, 0, 480, 2000);
        assertEquals("Happy hour\nRegulars' dessert\n", visibleTexts(promos));
        // Position 1 is the second promo; its popup must show that promo's title and description.
        promos.performItemClick(promos.getChildAt(1), 1, 1);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Regulars' dessert\nFree dessert with any main\n", visibleTexts(popup.getWindow().getDecorView()));
    }

    @Test
    public void withoutImagePromosOrLoyaltyShowsThePlaceholderAlone() {
        server("POST", "__admin/set", "{\"restaurants\":[{\"id\":\"rest3\",\"image\":\"\",\"rewards\":[]}]}");
        login(true);
        shadowOf(app()).denyPermissions(LOCATION);
        RestaurantDetailsScreen rdp = details("rest3").get();
        // With location denied, the distance part stays empty, leaving the " / " separator at the
        // end.
        assertEquals("1 Waterfront Rd, Vancouver, BC / ", text(rdp, R.id.PDPRestaurantAddressDistance));
        ImageView image = rdp.findViewById(R.id.PDPRestaurantImage);
        // The empty image string gives the light placeholder, identified by the resource the
        // drawable was created from.
        assertEquals(R.drawable.light_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, rdp.findViewById(R.id.promo_parent_layout).getVisibility());
        assertEquals(View.GONE, rdp.findViewById(R.id.loyaltyLayout).getVisibility());
        assertEquals("Open a tab", text(rdp, R.id.PDPCheckInButton));
    }

    /** A session that came without its restaurant is no session here: the screen still offers its own button. */
    @Test
    public void aSessionWithoutItsRestaurantLeavesTheCheckInButton() throws Exception {
        login(true);
        // A Session parsed from only an id has no restaurant attached.
        model().setActiveSession(new Session(new JSONObject("{\"id\":\"s9\"}")));
        RestaurantDetailsScreen rdp = details("rest3").get();
        assertEquals(View.VISIBLE, rdp.findViewById(R.id.PDPCheckInButton).getVisibility());
        assertEquals(View.GONE, rdp.findViewById(R.id.PDPActiveTabButton).getVisibility());
    }

    /** A restaurant sent without its location, its loyalty card's details null, still opens; a Parcel keeps its genre. */
    @Test
    public void restaurantWithoutLocationOrCardDetailsOpensAndKeepsItsGenre() {
        // Sets rest3's geoPoint to null and gives its loyalty card 40 points with null card info;
        // the screen must still open and show the points.
        server("POST", "__admin/set", "{\"restaurants\":[{\"id\":\"rest3\",\"geoPoint\":null,\"loyaltyCard\":[{\"points\":40,\"loyaltyCardInfo\":null}]}]}");
        login(true);
        RestaurantDetailsScreen rdp = details("rest3").get();
        assertEquals("Harbour Grill", text(rdp, R.id.PDPRestaurantTitle));
        assertEquals("40", text(rdp, R.id.loyaltyPoints));
        // on a device an intent carries the restaurant to the next screen in a Parcel
        Parcel parcel = Parcel.obtain();
        restaurant("rest3").writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound before the CREATOR
        // reads it back.
        parcel.setDataPosition(0);
        // Harbour Grill's genre is Seafood, as its map marker also shows.
        assertEquals("Seafood", Restaurant.CREATOR.createFromParcel(parcel).getGenre());
    }

    @Test
    public void loyaltyOpensLoyaltyInfoWithProgress() {
        login(true);
        RestaurantDetailsScreen rdp = details("rest1").get();
        assertEquals(View.VISIBLE, rdp.findViewById(R.id.loyaltyLayout).getVisibility());
        assertEquals("1250", text(rdp, R.id.loyaltyPoints));
        rdp.findViewById(R.id.loyaltyLayout).performClick();
        Intent intent = nextStarted(rdp, LoyaltyInfoScreen.class);
        LoyaltyInfoScreen info = Robolectric.buildActivity(LoyaltyInfoScreen.class, intent).setup().get();
        // The loyalty screen's texts come from rest1's card: 1250 points, a 250-point reward step
        // worth $2, a 365-day expiry and three price windows.
        assertEquals("1250 Points", text(info, R.id.pointsCollected));
        assertEquals("Earn 250 more points to reach your next 250-point reward.", text(info, R.id.moreInfo));
        assertEquals("Every 250 points can be redeemed for $2 off your bill.", text(info, R.id.loyaltyMinimumRedeem));
        assertEquals("250 points = $2", text(info, R.id.dollarConversion));
        assertEquals("Points expire after 365 days without a visit.", text(info, R.id.loyaltyVisit));
        assertEquals("$12 $15 $17", text(info, R.id.window1) + " " + text(info, R.id.window2) + " " + text(info, R.id.window3));
        ProgressBar bar = info.findViewById(R.id.pointsProgress);
        // The bar animates, so the test waits for it to reach 25 rather than reading it at once.
        waitFor("the progress animation", () -> bar.getProgress() == 25);
        info.findViewById(R.id.closeBtn).performClick();
        assertEquals(true, info.isFinishing());
    }

    /** At a pay-at-table restaurant the button leads, once the device is near enough, to table entry. */
    @Test
    public void startBillAtAPayAtTableRestaurantOpensTableEntry() throws Exception {
        login(true);
        // serverConfiguration runs before the screen is built.
        serverConfiguration();
        // These coordinates are Harbour Grill's, in Vancouver, far from rest2, which sits at the
        // Montreal point used further down.
        device(49.2827, -123.1207);
        RestaurantDetailsScreen rdp = details("rest2").get();
        Button button = rdp.findViewById(R.id.PDPCheckInButton);
        assertEquals("Order here", button.getText().toString());
        button.performClick();
        waitFor("the out-of-range popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Too far away\nYou need to be at the restaurant to check in.\n",
                visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).replaceFirst("(?s)(check in\\.\n).*", "$1"));
        // Out of range, nothing is started.
        assertNull(shadowOf(rdp).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.Popup_Button1).performClick();
        // Moving to Table Rase's own position (0 m in the home list) puts the device in range, and
        // the same button now starts TableEntryScreen.
        device(45.5088, -73.554);
        button.performClick();
        Restaurant passed = nextStarted(rdp, TableEntryScreen.class).getParcelableExtra("Restaurant");
        assertEquals("rest2", passed.getID());
    }
}
