/*
 * Checks the home screen's restaurant list end to end against the test server: ordering by
 * distance from the device, search and reward filtering, pull-to-refresh, loading without
 * location, the active-tab button, and the favourite star, including refused and expired-session
 * cases. Each test logs in, sets the device location and builds the screen through RestaurantJobs.
 * It then reads the list back as "name | address - distance" lines and takes started intents
 * through nextStarted. Server state is changed with "__admin" calls before the screen or the
 * action that should see it.
 */
package com.sollario.shad.app8mockup2.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.sollario.shad.app8mockup2.Activity.ActiveTabScreen;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.LoginScreen;
import com.sollario.shad.app8mockup2.Activity.RestaurantDetailsScreen;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class HomeScreenTest extends RestaurantJobs {
    /**
     * Rows sorted nearest first for a device at Table Rase's own position, hence 0 m for Table
     * Rase and 1.31 km for the nearby bistro.
     */
    static final String NEAR_TABLE_RASE = "Table Rase | 400 Rue Notre-Dame E, Montreal, QC - 0 m\n"
            + "Le Petit Bistro | 123 Rue Saint-Paul O, Montreal, QC - 1.31 km\n"
            + "Harbour Grill | 1 Waterfront Rd, Vancouver, BC - 3697 km\n";
    /**
     * The same three rows without distances, in the order the list takes when no location is
     * available.
     */
    static final String NO_LOCATION = "Le Petit Bistro | 123 Rue Saint-Paul O, Montreal, QC\n"
            + "Table Rase | 400 Rue Notre-Dame E, Montreal, QC\n"
            + "Harbour Grill | 1 Waterfront Rd, Vancouver, BC\n";

    @Test
    public void listsRestaurantsNearTheDeviceAndOpensOne() {
        login(true);
        device(45.5088, -73.554);
        HomeScreen home = home(new Intent(app(), HomeScreen.class)).get();
        assertEquals(NEAR_TABLE_RASE, rows(home));
        ListView list = list(home);
        // Position 1 is the second row of NEAR_TABLE_RASE, so the intent must carry Le Petit
        // Bistro.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Restaurant opened = nextStarted(home, RestaurantDetailsScreen.class).getParcelableExtra("Restaurant");
        assertEquals("Le Petit Bistro", opened.getName());
    }

    @Test
    public void searchAndRewardsFilterNarrowTheList() {
        // Gives rest2 (Table Rase) an empty promos list, which is what makes the reward filter
        // below drop it while keeping the other two.
        server("POST", "__admin/set", "{\"restaurants\":[{\"id\":\"rest2\",\"promos\":[]}]}");
        login(true);
        device(45.5088, -73.554);
        HomeScreen home = home(new Intent(app(), HomeScreen.class)).get();
        EditText search = home.findViewById(R.id.searchEditText);
        View noResult = home.findViewById(R.id.noSearchResultText);
        // Upper case here, against "Bistro" in the name, shows that the search ignores case.
        search.setText("BISTRO");
        assertEquals("Le Petit Bistro | 123 Rue Saint-Paul O, Montreal, QC - 1.31 km\n", rows(home));
        search.setText("");
        ((ToggleButton) home.findViewById(R.id.rewardFilter)).performClick();
        assertEquals("Le Petit Bistro | 123 Rue Saint-Paul O, Montreal, QC - 1.31 km\n"
                + "Harbour Grill | 1 Waterfront Rd, Vancouver, BC - 3697 km\n", rows(home));
        // Search and filter combine: Table Rase matches "rase" but is already filtered out, so
        // nothing is left and the no-result text shows.
        search.setText("rase");
        assertEquals("", rows(home));
        assertEquals(View.VISIBLE, noResult.getVisibility());
        // The clear icon empties the search, and the second toggle turns the filter off, which
        // restores all three rows.
        home.findViewById(R.id.clearIcon).performClick();
        ((ToggleButton) home.findViewById(R.id.rewardFilter)).performClick();
        assertEquals(NEAR_TABLE_RASE, rows(home));
        assertEquals(View.GONE, noResult.getVisibility());
        // a row of the narrowed list opens that row's restaurant
        search.setText("grill");
        // Position 0 of the narrowed list is Harbour Grill (rest3), not the first row of the full
        // list, so the click must resolve against the filtered rows.
        list(home).performItemClick(list(home).getChildAt(0), 0, 0);
        assertEquals("rest3", ((Restaurant) nextStarted(home, RestaurantDetailsScreen.class).getParcelableExtra("Restaurant")).getID());
    }

    @Test
    public void pullToRefreshReloadsFromTheNewLocation() {
        login(true);
        device(45.5088, -73.554);
        HomeScreen home = home(new Intent(app(), HomeScreen.class)).get();
        // The rename is set after the first load, so it can only appear if onRefresh fetches the
        // list again.
        server("POST", "__admin/set", "{\"restaurants\":[{\"id\":\"rest3\",\"name\":\"Harbour Grill & Bar\"}]}");
        // Moving the device to Le Petit Bistro's position swaps the two Montreal distances: the
        // bistro becomes 0 m and Table Rase 1.31 km.
        device(45.5017, -73.5673);
        home.onRefresh();
        waitFor("the reloaded list", () -> rows(home).startsWith("Le Petit Bistro"));
        assertEquals("Le Petit Bistro | 123 Rue Saint-Paul O, Montreal, QC - 0 m\n"
                + "Table Rase | 400 Rue Notre-Dame E, Montreal, QC - 1.31 km\n"
                + "Harbour Grill & Bar | 1 Waterfront Rd, Vancouver, BC - 3697 km\n", rows(home));
    }

    /** Location denied in the permission dialog, or granted only approximately: the list still loads. */
    @Test
    public void withoutLocationTheListStillLoads() {
        login(true);
        for (boolean coarseOnly : new boolean[]{false, true}) {
            // device() grants both permissions, so it must run before the deny call; the coarse
            // pass then withdraws only the fine permission.
            if (coarseOnly) device(45.5088, -73.554);
            shadowOf(app()).denyPermissions(coarseOnly ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION} : LOCATION);
            HomeScreen home = Robolectric.buildActivity(HomeScreen.class, new Intent(app(), HomeScreen.class)).setup().get();
            if (!coarseOnly) { // the person answers the permission dialog: deny
                ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
                // -1 is PackageManager.PERMISSION_DENIED, given here for each of the two requested
                // permissions.
                home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
            }
            waitFor("the list without location", () -> list(home).getAdapter() != null);
            assertEquals(NO_LOCATION, rows(home));
        }
    }

    @Test
    public void activeTabButtonOpensTheOpenTab() {
        login(true);
        device(45.5088, -73.554);
        ActivityController<HomeScreen> screen = home(new Intent(app(), HomeScreen.class));
        HomeScreen home = screen.get();
        View button = home.findViewById(R.id.ActiveTabButton);
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.searchBarLayout).getVisibility());
        // a check-in opened elsewhere (e.g. from another device) shows on the next resume
        server("POST", "__admin/set", "{\"sessions\":[{\"id\":\"sx1\",\"kind\":\"checkin\",\"restaurantId\":\"rest1\",\"ownerId\":\"u1\",\"status\":1}]}");
        // The resume is what shows the session set on the server; the button appears
        // asynchronously, hence the wait.
        screen.pause().resume();
        waitFor("the tab button", () -> button.getVisibility() == View.VISIBLE);
        // While the tab button shows, the search bar is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.searchBarLayout).getVisibility());
        button.performClick();
        nextStarted(home, ActiveTabScreen.class);
    }

    @Test
    public void favouriteToggleAddsTheRestaurantAtTheServer() throws Exception {
        login(true);
        device(45.5088, -73.554);
        HomeScreen home = home(new Intent(app(), HomeScreen.class)).get();
        // rows lays the list out, so list children exist for getChildAt(0) below.
        rows(home);
        ToggleButton star = list(home).getChildAt(0).findViewById(R.id.restaurant_favourite_toggle);
        star.performClick();
        star.performClick(); // the second tap unchecks the star, and sends the add again
        // The first wait checks the server's stored favourites; the second waits for the server's
        // answer to leave the star checked, although the second tap had unchecked it locally.
        waitFor("the favourite", () -> server("GET", "__admin/state", null).contains("\"favourites\":[\"rest1\",\"rest2\"]"));
        waitFor("the server's answer to check the star", star::isChecked);
    }

    /** A star the server refuses (a restaurant it no longer has) goes back to unchecked. */
    @Test
    public void refusedFavouriteUnchecksTheStar() {
        login(true);
        device(45.5088, -73.554);
        HomeScreen home = home(new Intent(app(), HomeScreen.class)).get();
        rows(home);
        // Emptying the server's restaurants after the list has loaded leaves the row on screen, so
        // the tap refers to a restaurant the server no longer has.
        server("POST", "__admin/set", "{\"restaurants\":[]}");
        ToggleButton star = list(home).getChildAt(0).findViewById(R.id.restaurant_favourite_toggle);
        star.performClick();
        waitFor("the star to go back", () -> !star.isChecked());
    }

    /** The session expired: the star's "Please log in" popup leads to a fresh login. */
    @Test
    public void expiredSessionStarLeadsToLogin() {
        login(true);
        device(45.5088, -73.554);
        HomeScreen home = home(new Intent(app(), HomeScreen.class)).get();
        rows(home);
        server("POST", "__admin/reset", "{}"); // the server forgets every session
        list(home).getChildAt(0).findViewById(R.id.restaurant_favourite_toggle).performClick();
        // The popup text must start with the authorization-required title on its own line; the
        // assertion message is the popup text itself.
        assertTrue(popup(), popup().startsWith(app().getString(R.string.authorization_handler_authorization_required_title_text) + "\n"));
        press(R.id.Popup_Button1);
        Intent login = nextStarted(home, LoginScreen.class);
        // The flags must equal exactly these two, so login starts in a fresh task and the current
        // task is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }
}
