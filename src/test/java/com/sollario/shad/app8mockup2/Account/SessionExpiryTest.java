package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sollario.shad.app8mockup2.Activity.AccountScreen;
import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.LoginScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;

import org.junit.Test;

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
        ok();
        Intent next = nextStarted(screen);
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals(SCREEN_ID.AUTHORIZATION_OVERLAY, next.getSerializableExtra("FROM_SCREEN"));
        assertNull(App8App.getApp().getDataHolder().getUser());
    }

    @Test
    public void refusedAccountIsToldAccessIsDenied() {
        logIn("alice@example.com", "password1");
        server("POST", "__admin/set", "{\"users\":[{\"id\":\"u1\",\"blocked\":true}]}");
        AccountScreen screen = openAccount();
        assertTrue(popup(), popup().startsWith("Access denied\nYou do not have permission to do this."));
        ok();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("u1", App8App.getApp().getDataHolder().getUser().getID());
    }
}
