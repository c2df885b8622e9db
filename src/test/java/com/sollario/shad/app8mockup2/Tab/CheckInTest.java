/*
 * Drives the check-in button on RestaurantDetailsScreen for users whose data leads to different
 * outcomes, checking the popup shown, the screen started next and the check-in sessions on the
 * test server. device() sets the shadowed location providers and last fix, grantLocation() the
 * permission, and details() opens the screen with a restaurant from the server data.
 * openCheckIns() reads the server state, so each test can prove whether a check-in was created or
 * not.
 */
package com.sollario.shad.app8mockup2.Tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.sollario.shad.app8mockup2.Activity.ActiveTabScreen;
import com.sollario.shad.app8mockup2.Activity.CreditCardOverlay;
import com.sollario.shad.app8mockup2.Activity.PaymentRegistrationScreen;
import com.sollario.shad.app8mockup2.Activity.PersonalInfoScreen;
import com.sollario.shad.app8mockup2.Activity.RestaurantDetailsScreen;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

public class CheckInTest extends TabJobs {

    /** The device's location services, on or off, with its last fix at the given restaurant. */
    private static void device(boolean on, Restaurant at) {
        ShadowLocationManager lm = shadowOf(app().getSystemService(LocationManager.class));
        // Location stays enabled overall; "off" means both the GPS and network providers are
        // disabled.
        lm.setLocationEnabled(true);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        if (at != null) {
            // The fix is placed at the restaurant's coordinates and stamped with the current time;
            // with a null restaurant the earlier fix is left as it was.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(at.getLat());
            fix.setLongitude(at.getLong());
            fix.setTime(System.currentTimeMillis());
            lm.simulateLocation(fix);
        }
    }

    /** RestaurantDetailsScreen as the list opens it. */
    private static RestaurantDetailsScreen details(String restaurantId) throws Exception {
        // The restaurant object goes in the "Restaurant" extra, the key the test expects the
        // screen to read.
        Intent intent = new Intent(app(), RestaurantDetailsScreen.class).putExtra("Restaurant", restaurant(restaurantId));
        return Robolectric.buildActivity(RestaurantDetailsScreen.class, intent).setup().get();
    }

    private static JSONArray openCheckIns() throws Exception {
        JSONArray open = new JSONArray();
        JSONArray all = state().getJSONArray("sessions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            // optString and optInt give an empty string and 0 for missing fields, so sessions
            // without them are left out.
            if ("checkin".equals(s.optString("kind")) && s.optInt("status") == 1) open.put(s);
        }
        return open;
    }

    @Test
    public void checkInWithinRangeOpensTheTabWithItsGreeting() throws Exception {
        serverConfiguration();
        login("alice@example.com", "password1");
        grantLocation(true);
        device(true, restaurant("rest1"));
        RestaurantDetailsScreen details = details("rest1");

        click(details, R.id.PDPCheckInButton);
        Intent tabIntent = nextStarted(details, ActiveTabScreen.class);

        // One check-in must now exist, owned by u1 and matching the model's active session.
        JSONArray open = openCheckIns();
        assertEquals(1, open.length());
        assertEquals("u1", open.getJSONObject(0).getString("ownerId"));
        assertEquals(open.getJSONObject(0).getString("id"), model().getActiveSession().getSessionID());
        Robolectric.buildActivity(ActiveTabScreen.class, tabIntent).setup();
        // The success popup is formatted with the restaurant's name and the user's first name.
        assertTrue(popup(), popup().contains(str(R.string.active_tab_notification_check_in_success_text, "Le Petit Bistro", "Alice")));
    }

    @Test
    public void tooFarLocationOffOrDeniedShowTheirPopupAndSendNothing() throws Exception {
        serverConfiguration();
        login("alice@example.com", "password1");
        grantLocation(true);
        device(true, restaurant("rest1"));
        // The fix stays at rest1 while the screen shows rest3, so the distance check must fail.
        RestaurantDetailsScreen details = details("rest3");

        click(details, R.id.PDPCheckInButton);
        waitFor("the out-of-range popup", () -> popup().contains(str(R.string.restaurant_notification_out_of_range_title_text)));
        press(R.id.Popup_Button1);

        // With both providers off the app must report location as disabled.
        device(false, null);
        click(details, R.id.PDPCheckInButton);
        waitFor("the location-off popup", () -> popup().contains(str(R.string.restaurant_notification_location_disabled_title_text)));
        press(R.id.Popup_Button1);

        device(true, null);
        // Providers back on but permission withdrawn gives the denied popup.
        grantLocation(false);
        click(details, R.id.PDPCheckInButton);
        waitFor("the denied popup", () -> popup().contains(str(R.string.restaurant_notification_location_denied_title_text)));

        // None of the three refusals may create a check-in.
        assertEquals(0, openCheckIns().length());
    }

    @Test
    public void withoutACardTheAddedCardResumesTheCheckIn() throws Exception {
        // Emptying u1's cards makes the check-in ask for a card first.
        server("POST", "__admin/set", "{\"users\":[{\"id\":\"u1\",\"cards\":[]}]}");
        login("alice@example.com", "password1");
        RestaurantDetailsScreen details = details("rest1");

        click(details, R.id.PDPCheckInButton);
        assertTrue(popup().contains(str(R.string.restaurant_notification_payment_setup_required_title_text)));
        press(R.id.Popup_Button1);
        Intent addCard = nextStarted(details, PaymentRegistrationScreen.class);
        assertEquals("ADD", addCard.getStringExtra("TYPE"));

        Activity registration = Robolectric.buildActivity(PaymentRegistrationScreen.class, addCard).setup().get();
        ((EditText) registration.findViewById(R.id.PayRegCreditCardEditText)).setText("4242424242424242");
        ((EditText) registration.findViewById(R.id.PayRegExpirationEditText)).setText("1230");
        ((EditText) registration.findViewById(R.id.PayRegCSVEditText)).setText("123");
        ((EditText) registration.findViewById(R.id.postalCode)).setText("H2Y1C6");
        click(registration, R.id.PayRegAddCardButton);
        // The card is added asynchronously; the wait ends once the model's user has a payment
        // option.
        waitFor("the card to be added", () -> !model().getUser().getPayOptions().isEmpty());
        press(R.id.Popup_Button1);
        assertTrue(registration.isFinishing());

        // The registration's result is handed back to the details screen by hand through
        // receiveResult; receiving it must restart the check-in.
        shadowOf(details).receiveResult(addCard, Activity.RESULT_OK, shadowOf(registration).getResultIntent());
        nextStarted(details, ActiveTabScreen.class);
        assertEquals(1, openCheckIns().length());
    }

    @Test
    public void refusedCheckInsLeadToWhatFixesThem() throws Exception {
        // The same details screen serves three users in turn, so each click must act for the user
        // logged in at that moment.
        login("bob@example.com", "password2");
        RestaurantDetailsScreen details = details("rest1");
        click(details, R.id.PDPCheckInButton);
        waitFor("the no-phone popup", () -> popup().contains(str(R.string.check_in_screen_no_phone_num_title_text)));
        press(R.id.Popup_Button1);
        nextStarted(details, PersonalInfoScreen.class);

        login("carol@example.com", "password3");
        click(details, R.id.PDPCheckInButton);
        waitFor("the all-expired popup", () -> popup().contains(str(R.string.restaurant_notification_all_cards_expired_title_text)));
        press(R.id.Popup_Button1);
        nextStarted(details, CreditCardOverlay.class);

        login("alice@example.com", "password1");
        click(details, R.id.PDPCheckInButton);
        nextStarted(details, ActiveTabScreen.class);
        // A second check-in while one is open must fail, keep the single open check-in and log the
        // check_in_failed event.
        click(details, R.id.PDPCheckInButton);
        waitFor("the check-in failed popup", () -> popup().contains(str(R.string.restaurant_notification_check_in_failed_title_text)));
        assertEquals(1, openCheckIns().length());
        assertNotNull(loggedEvent(str(R.string.check_in_failed)));
    }
}
