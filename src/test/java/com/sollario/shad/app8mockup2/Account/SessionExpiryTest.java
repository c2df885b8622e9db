/*
 * Checks the account screen when the server stops accepting the logged-in user. Both tests log in
 * first and change server state through its admin paths before the account screen makes its
 * requests. A lost session sends the user to login in a fresh task and clears the held user. A
 * blocked account gets an access-denied popup, keeps its user and still shows the profile.
 */
package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.sollario.shad.app8mockup2.Activity.AccountScreen;
import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.LoginScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionExpiryTest extends AccountSteps {

    private static AccountScreen openAccount() {
        return open(AccountScreen.class, from(AccountScreen.class, SCREEN_ID.ACCOUNT_SCREEN).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Test
    public void expiredSessionAsksToLogInAgain() {
        logIn("alice@example.com", "password1");
        server("POST", "__admin/reset", "{}"); // the server forgets every session
        AccountScreen screen = openAccount();
        assertTrue(popup(), popup().startsWith("Please log in\nYour session has expired."));
        press(R.id.Popup_Button1);
        Intent next = nextStarted(screen);
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        // Login replaces the whole task, so no earlier screen stays behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The origin extra names the authorization overlay rather than the account screen.
        assertEquals(SCREEN_ID.AUTHORIZATION_OVERLAY, next.getSerializableExtra("FROM_SCREEN"));
        // Expiry also drops the user from the app's data holder.
        assertNull(App8App.getApp().getDataHolder().getUser());
    }

    /** Reached from Home's bottom bar: after the "Access denied" popup the profile shows, not a blank screen. */
    @Test
    public void refusedAccountIsToldAccessIsDenied() throws Exception {
        User user = logIn("alice@example.com", "password1");
        // Both location permissions are granted before home opens, so the app finds them already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeScreen home = open(HomeScreen.class, from(HomeScreen.class, SCREEN_ID.BASE_SCREEN));
        // Waiting for a user object other than the one login returned means home's own user
        // request has finished. This comes before the account is blocked.
        waitFor("home's user details", () -> App8App.getApp().getDataHolder().getUser() != user);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.action_accounts);
        // Blocking after home's fetch means only the account screen's requests meet the refusal.
        server("POST", "__admin/set", "{\"users\":[{\"id\":\"u1\",\"blocked\":true}]}");
        // Selecting the accounts tab starts the account screen; this overload also asserts the
        // started class.
        AccountScreen screen = (AccountScreen) follow(nextStarted(home, AccountScreen.class));
        assertTrue(popup(), popup().startsWith("Access denied\nYou do not have permission to do this."));
        press(R.id.Popup_Button1);
        // Access denied does not log out: nothing is started and the same user id stays held.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("u1", App8App.getApp().getDataHolder().getUser().getID());
        View profile = screen.findViewById(R.id.parent_account_layout);
        // The profile fades in, and an alpha of exactly 1 shows it finished appearing instead of
        // staying blank.
        waitFor("the profile to show", () -> profile.getAlpha() == 1);
    }
}
