/*
 * Drives deep links and a QR tag link through DeepLinkingActivity and checks which screen each one
 * opens, both while the app already runs and from a cold start through the splash screen. open
 * builds the activity from a VIEW intent, opened reduces a started intent to a comparable string,
 * and backHomeOpensNothing cycles the home screen to show that a link is not handled a second
 * time. Login, location, server and intent helpers come from RestaurantJobs.
 */
package com.sollario.shad.app8mockup2.Restaurants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.BillSelectionScreen;
import com.sollario.shad.app8mockup2.Activity.DeepLinkingActivity;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.MainActivity;
import com.sollario.shad.app8mockup2.Activity.RestaurantDetailsScreen;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DeepLinkTest extends RestaurantJobs {
    static final String RESTAURANT = "app8://open?restaurant-id=rest3";
    static final String TABLE = "app8://open?tap-check-in=rest2-12";
    static final String QR = "http://qr.app.example:3008/tags/T-R2-12";

    /** The link as Android hands it to the activity whose intent filter matches it. */
    static DeepLinkingActivity open(String uri) {
        // setClass routes the intent straight to DeepLinkingActivity, so the test does not depend
        // on intent-filter resolution. create() runs only onCreate, and the tests then read
        // whatever that started.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app(), DeepLinkingActivity.class);
        return Robolectric.buildActivity(DeepLinkingActivity.class, view).create().get();
    }

    /** The screen a link opened: its restaurant id and table, or its restaurant's id. */
    static String opened(Intent intent) {
        // A details screen carries a Restaurant extra. Otherwise the three table extras are
        // joined, and string concatenation writes an absent extra as "null": a table link gives
        // "rest2/12/null" and a QR link gives "null/null/" followed by the tag URL.
        Restaurant r = intent.getParcelableExtra("Restaurant");
        return r != null ? r.getID() : intent.getStringExtra("restID") + "/" + intent.getStringExtra("tableNum")
                + "/" + intent.getStringExtra(app().getString(R.string.inventory_url_parcel_tag));
    }

    /** Home is shown again (coming back to it): it reloads and opens nothing more. */
    static void backHomeOpensNothing(ActivityController<HomeScreen> home) {
        // The adapter instance is kept so that the reload can be recognised as a new adapter
        // object rather than by its content.
        ListAdapter before = list(home.get()).getAdapter();
        // Walks the activity through the full stop-and-return lifecycle, as when the user comes
        // back to home from the opened screen.
        home.pause().stop().restart().start().resume();
        waitFor("the reloaded list", () -> list(home.get()).getAdapter() != before);
        ListAdapter reloaded = list(home.get()).getAdapter();
        // After the reload, a one-second wait gives any repeated reload or second handling of the
        // link time to show up before the two checks below.
        long until = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > until);
        assertSame("home keeps reloading", reloaded, list(home.get()).getAdapter());
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void linksOpenTheirScreenOnceWhileTheAppRuns() {
        login(true);
        device(45.5088, -73.554);
        // With the app marked as running, each link below goes directly to its screen and a new
        // HomeScreen rather than through MainActivity.
        App8App.getApp().setIsLaunched(true); // as MainActivity.onCreate does
        ActivityController<HomeScreen> home = home(new Intent(app(), HomeScreen.class));

        DeepLinkingActivity link = open(RESTAURANT); // home in a new task, the restaurant on top
        assertEquals("rest3", opened(nextStarted(link, RestaurantDetailsScreen.class)));
        Intent newHome = nextStarted(link, HomeScreen.class);
        home = home(newHome);
        // The new home must not open the linked restaurant again.
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        link = open(TABLE);
        assertEquals("rest2/12/null", opened(nextStarted(link, BillSelectionScreen.class)));
        backHomeOpensNothing(home);

        link = open(QR);
        assertEquals("null/null/" + QR, opened(nextStarted(link, BillSelectionScreen.class)));
        backHomeOpensNothing(home);
    }

    @Test
    public void linksOpenTheirScreenOnceWhenTheAppStarts() {
        login(false); // a user logged in earlier, the app not running
        device(45.5088, -73.554);
        // Each pair is a link and the string opened should return for it. Null marks an id the
        // server does not know: nothing is opened for it, and the home list shows instead.
        String[][] links = {{RESTAURANT, "rest3"}, {TABLE, "rest2/12/null"}, {QR, "null/null/" + QR}, {"app8://open?restaurant-id=nope", null}};
        for (String[] link : links) {
            // With the app not running, the link first starts MainActivity, which starts
            // HomeScreen, and only home then opens the linked screen.
            Intent main = nextStarted(open(link[0]), MainActivity.class);
            Activity splash = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class, nextStarted(splash, HomeScreen.class)).setup();
            if (link[1] != null) {
                assertEquals(link[1], opened(nextStarted(home.get())));
            } else { // an unknown restaurant: the list shows
                waitFor("the list", () -> list(home.get()).getAdapter() != null);
            }
            backHomeOpensNothing(home);
            home.get().onBackPressed(); // leaving the app from its first screen
            // Each pass relies on back from home clearing the launched flag, so that the next link
            // again takes the cold-start path through MainActivity.
            assertFalse(App8App.getApp().isLaunched());
        }
    }
}
