/*
 * Static helpers that the restaurant tests call in a fixed order. login comes first, since
 * restaurant() reads the user from the data model; device then grants location and places the GPS
 * fix; home or details then builds a screen. restaurant fetches the list straight through
 * App8RestaurantsRequest and picks one by id, and list and rows read the home list back as text.
 * Everything acts on the single Robolectric application, so state set by one call is seen by every
 * screen built after it.
 */
package com.sollario.shad.app8mockup2.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.RestaurantDetailsScreen;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Listener.RestaurantsListener;
import com.sollario.shad.app8mockup2.Requests.App8RestaurantsRequest;
import com.sollario.shad.app8mockup2.AppTest;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared setup of the restaurant tests: a logged-in user, the device's location, the home list. */
abstract class RestaurantJobs extends AppTest {
    /**
     * Both location permissions, which the tests grant and deny together.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    static Application app() { return RuntimeEnvironment.getApplication(); }

    static DataModelHolder model() { return App8App.getApp().getDataHolder(); }

    /** Logs alice in as LoginScreen does (the token is cached); with toModel the User goes into the model. */
    static User login(boolean toModel) {
        // logInWithApp is inherited from AppTest. Without toModel only the login itself happens
        // and the model's user is not set, as the cold-start deep-link test needs.
        User user = logInWithApp("alice@example.com", "password1");
        if (toModel) model().setUser(user);
        return user;
    }

    /** Location permission granted, and the device's last GPS fix at lat/lng. */
    static void device(double lat, double lng) {
        // Granting here means every call to device both allows location and sets the fix; a test
        // that wants less denies permissions afterwards.
        shadowOf(app()).grantPermissions(LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped with the current time, so it reads as a fresh fix rather than one
        // dated at time zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static ActivityController<HomeScreen> home(Intent intent) {
        // setup() takes the activity through create, start and resume; the wait means every caller
        // gets a list that has already loaded.
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class, intent).setup();
        waitFor("the restaurant list", () -> list(home.get()).getAdapter() != null);
        return home;
    }

    /** A restaurant as HomeScreen gets it for the user from find-all. */
    static Restaurant restaurant(String id) {
        List<Restaurant> all = new ArrayList<>();
        App8RestaurantsRequest request = new App8RestaurantsRequest(app());
        request.registerListener(new RestaurantsListener() {
            public void OnRestaurantsReady(ArrayList<Restaurant> list) { all.addAll(list); }
            // A failed request ends the test at once instead of leaving the wait below to run on.
            public void OnRestaurantsFailed() { throw new AssertionError("find-all failed"); }
        });
        // The request uses the model's user, so login(true) must have run first; the second
        // argument is passed as null.
        request.doGetRestaurantsRequest(model().getUser(), null);
        waitFor("the restaurants", () -> !all.isEmpty());
        // get() throws if no fetched restaurant has this id.
        return all.stream().filter(r -> r.getID().equals(id)).findFirst().get();
    }

    /** The details screen, started as a list row starts it. */
    static ActivityController<RestaurantDetailsScreen> details(String id) {
        Intent intent = new Intent(app(), RestaurantDetailsScreen.class).putExtra("Restaurant", restaurant(id));
        return Robolectric.buildActivity(RestaurantDetailsScreen.class, intent).setup();
    }

    static ListView list(Activity home) { return home.findViewById(R.id.RestaurantList); }

    /** The rows shown, one line each: name | address - distance. */
    static String rows(Activity home) {
        ListView list = list(home);
        list.measure(0, 0);
        // A ListView creates child views only for rows inside its laid-out area; a height of 4000
        // pixels leaves room for every row the tests show.
        list.layout(0, 0, 480, 4000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Given the texts "Table Rase\n400 Rue Notre-Dame E, Montreal, QC - 0 m\n…", the first
            // newline becomes " | " and everything from the next newline on is dropped, giving
            // "Table Rase | 400 Rue Notre-Dame E, Montreal, QC - 0 m".
            out.append(visibleTexts(list.getChildAt(i)).replaceFirst("\n", " | ").replaceFirst("(?s)\n.*", "")).append('\n');
        }
        return out.toString();
    }
}
