/*
 * Robolectric tests of the login screen against the test server: a good login goes home, or to
 * personal info in onboarding mode for an account without a phone; an account with no default tip
 * still logs in with a zero tip; a wrong password or an unreachable server each show their own
 * popup and store no user.
 */
package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.LoginScreen;
import com.sollario.shad.app8mockup2.Activity.PersonalInfoScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends AccountSteps {

    private LoginScreen logInOnScreen(String email, String password) {
        LoginScreen screen = open(LoginScreen.class, from(LoginScreen.class, SCREEN_ID.ONBOARDING_SCREEN));
        type(screen, R.id.LoginEditText, email);
        type(screen, R.id.PasswordEditText, password);
        // press asserts that the login button is enabled before clicking it.
        press(screen, R.id.LoginButton);
        return screen;
    }

    @Test
    public void logInGoesHomeOrOnToPersonalInfoWithoutPhone() {
        LoginScreen screen = logInOnScreen("alice@example.com", "password1");
        Intent next = nextStarted(screen);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly these two, so home becomes the only task and back does not
        // return to login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("u1", App8App.getApp().getDataHolder().getUser().getID());
        assertTrue(screen.isFinishing());

        // The second account has no phone number, so login sends it to personal info in the
        // onboarding flow instead of home.
        next = nextStarted(logInOnScreen("bob@example.com", "password2"));
        assertEquals(PersonalInfoScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(screen.getString(R.string.personal_details_flow_onboarding),
                next.getStringExtra(screen.getString(R.string.personal_details_flow_key)));
    }

    /** An account the server sends without a default tip logs in, with no tip. */
    @Test
    public void accountWithoutDefaultTipLogsIn() {
        server("POST", "__admin/set", "{\"users\":[{\"id\":\"u1\",\"tipPercentage\":null}]}");
        assertEquals(HomeScreen.class.getName(), nextStarted(logInOnScreen("alice@example.com", "password1")).getComponent().getClassName());
        // signum ignores scale, so any zero tip passes whatever its decimals.
        assertEquals(0, App8App.getApp().getDataHolder().getUser().getTip().signum());
    }

    @Test
    public void wrongPasswordOrUnreachableServerShowsItsPopup() {
        LoginScreen screen = logInOnScreen("alice@example.com", "password9");
        assertTrue(popup(), popup().startsWith("Login failed\n"));
        // Dismisses the failure popup before trying again.
        press(R.id.Popup_Button1);

        // the server's address leads nowhere
        Object request = ReflectionHelpers.getField(screen, "loginRequest");
        // Reflection points the screen's own login request at a local port, so the next press
        // fails at the network and not at the server.
        ReflectionHelpers.setField(request, "mBaseURL", "http://127.0.0.1:9/api/");
        press(screen, R.id.LoginButton);
        assertTrue(popup(), popup().startsWith("Network error\n"));
        // Neither failure stores a user in the data holder.
        assertEquals(null, App8App.getApp().getDataHolder().getUser());
    }
}
