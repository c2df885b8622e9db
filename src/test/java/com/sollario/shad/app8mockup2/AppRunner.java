/*
 * Walks the app in Robolectric, screen by screen from its launcher activity, and records each one.
 * It can first log in with credentials from the app8.login property. It grants location and sets a
 * last known GPS fix. Each screen gets up to eight seconds to start another activity. Its visible
 * texts and any showing popup are printed with screenshots, and the started activity is built
 * next. The walk ends when a screen starts nothing in that time or starts an intent without a
 * component.
 */
package com.sollario.shad.app8mockup2;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.sollario.shad.app8mockup2.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the host's part: starts the launcher activity as Android would, lets the requests run, follows
 * each activity the app starts, and prints and photographs every screen reached.
 * Run it with: mvn test -Dtest=AppRunner [-Dapp8.login=EMAIL:PASSWORD]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTest {
    @Test
    public void start() throws Exception {
        // The value is EMAIL:PASSWORD, split at the first colon, so the password may itself
        // contain colons.
        String login = System.getProperty("app8.login");
        if (login != null) {
            logInWithApp(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        // a phone in Montreal whose user allowed location
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.5017);
        here.setLongitude(-73.5673);
        // The fix is stamped with the current time, so it is fresh when the app reads it.
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The intent carries MAIN and LAUNCHER as a launcher's does, and setup brings the activity
        // through creation to resumed and visible.
        Activity screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (int step = 1; screen != null; step++) {
            Activity shown = screen;
            Intent next = null;
            // Each pass lets waitFor idle the main looper once (its condition is already true),
            // then looks for a started activity; the loop ends on the first one or after eight
            // seconds.
            for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; ) {
                waitFor("the screen", () -> true);
                next = Shadows.shadowOf(shown).getNextStartedActivity();
            }
            // The step number keeps names in visiting order, for example 1-MainActivity, so
            // screenshot files sort as visited.
            String name = step + "-" + shown.getClass().getSimpleName();
            System.out.println("== " + name + "\n" + visibleTexts(shown) + "-> " + screenshot(shown, name));
            // Only the latest dialog is looked at, and only while it is still showing.
            Dialog popup = ShadowDialog.getLatestDialog();
            if (popup != null && popup.isShowing()) {
                System.out.println("   popup: " + visibleTexts(popup.getWindow().getDecorView()).replace('\n', ' ')
                        + "-> " + screenshot(popup.getWindow().getDecorView(), name + "-popup"));
            }
            // No started intent, or one without a component such as an implicit intent, ends the
            // walk. Otherwise the class is loaded by name and built with the intent it was started
            // with.
            screen = next == null || next.getComponent() == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
