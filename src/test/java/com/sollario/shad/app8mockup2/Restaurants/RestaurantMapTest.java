/*
 * Opens RestaurantMapActivity from the home screen's search button and checks the map it draws:
 * one marker per restaurant, with name, address and genre; a camera centred on the device once
 * location is allowed; and marker taps that open RestaurantDetailsScreen. A second test closes the
 * permission dialog without an answer and checks that the my-location layer stays off.
 */
package com.sollario.shad.app8mockup2.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.RestaurantDetailsScreen;
import com.sollario.shad.app8mockup2.Activity.RestaurantMapActivity;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class RestaurantMapTest extends RestaurantJobs {

    @Test
    public void markersShowTheRestaurantsAndOpenThem() {
        login(true);
        device(45.5088, -73.554);
        HomeScreen home = home(new Intent(app(), HomeScreen.class)).get();
        home.findViewById(R.id.SearchButton).performClick();
        Intent intent = nextStarted(home, RestaurantMapActivity.class);
        RestaurantMapActivity map = Robolectric.buildActivity(RestaurantMapActivity.class, intent).setup().get();
        GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers are added after the map is set up, so the test waits for all three.
        waitFor("the markers", () -> google.getMarkers().size() == 3);
        StringBuilder markers = new StringBuilder();
        for (Marker m : google.getMarkers()) {
            markers.append(m.getTitle()).append(" | ").append(m.getSnippet()).append(" @ ").append(m.getPosition().latitude).append('\n');
        }
        // Each line is title | snippet @ latitude, where the snippet joins the address and the
        // genre.
        assertEquals("Le Petit Bistro | 123 Rue Saint-Paul O, Montreal, QC - French @ 45.5017\n"
                + "Table Rase | 400 Rue Notre-Dame E, Montreal, QC - Brasserie @ 45.5088\n"
                + "Harbour Grill | 1 Waterfront Rd, Vancouver, BC - Seafood @ 49.2827\n", markers.toString());
        // the map asks for location; allowed, it centres on the device
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // Clears any activity already recorded as started, so that the assertNull after the first
        // marker tap sees only what that tap starts.
        shadowOf(map).getNextStartedActivity();
        // 0 is PackageManager.PERMISSION_GRANTED, given here for both permissions.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        // The camera target is the fix set by device(), at zoom 13.
        assertEquals(45.5088, google.getCameraPosition().target.latitude, 1e-9);
        assertEquals(13f, google.getCameraPosition().zoom, 0);
        assertTrue(google.isMyLocationEnabled());
        // the first tap on a marker selects it; a second tap on it opens its restaurant
        google.clickMarker(google.getMarkers().get(1));
        // The condition is already true, so the check below runs only after waitFor has been
        // called once following the tap.
        waitFor("the tap", () -> true);
        assertNull(shadowOf(map).getNextStartedActivity());
        google.clickMarker(google.getMarkers().get(1));
        assertEquals("rest2", ((Restaurant) nextStarted(map, RestaurantDetailsScreen.class).getParcelableExtra("Restaurant")).getID());
        // a tap on another marker's info window opens that one at once
        google.clickInfoWindow(google.getMarkers().get(2));
        assertEquals("rest3", ((Restaurant) nextStarted(map, RestaurantDetailsScreen.class).getParcelableExtra("Restaurant")).getID());
    }

    /** A permission dialog closed without an answer grants nothing: the map leaves the location off. */
    @Test
    public void anUnansweredPermissionDialogLeavesTheLocationOff() {
        login(true);
        // With both permissions denied, the map has to ask for them.
        shadowOf(app()).denyPermissions(LOCATION);
        RestaurantMapActivity map = Robolectric.buildActivity(RestaurantMapActivity.class, new Intent(app(), RestaurantMapActivity.class)).setup().get();
        waitFor("the location request", () -> shadowOf(map).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // An empty results array is what a dialog closed without an answer returns.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        assertFalse(((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().isMyLocationEnabled());
    }
}
