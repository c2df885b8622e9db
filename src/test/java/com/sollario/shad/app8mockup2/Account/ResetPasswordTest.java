/*
 * Checks the forgotten-password screen reached from the login screen. A known address makes the
 * test server record a reset mail, and dismissing the popup closes the screen. A malformed or
 * unknown address shows an error popup and leaves the screen open.
 */
package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollario.shad.app8mockup2.Activity.LoginScreen;
import com.sollario.shad.app8mockup2.Activity.ResetPasswordScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;

public class ResetPasswordTest extends AccountSteps {

    /**
     * Goes through the login screen's forgot-password button, so the intent under test is the one
     * the login screen builds.
     */
    private ResetPasswordScreen openReset() throws Exception {
        LoginScreen login = open(LoginScreen.class, from(LoginScreen.class, SCREEN_ID.ONBOARDING_SCREEN));
        press(login, R.id.ForgotPasswordButton);
        return (ResetPasswordScreen) follow(nextStarted(login));
    }

    @Test
    public void resetMailIsSentAndTheScreenCloses() throws Exception {
        ResetPasswordScreen screen = openReset();
        type(screen, R.id.ResetPasswordEmail, "alice@example.com");
        press(screen, R.id.ResetPasswordButton);
        assertTrue(popup(), popup().contains("Check your email for a link to reset your password."));
        // Sent mails appear in the server's admin state; a password-reset mail to this address
        // must be among them.
        assertTrue(server("GET", "__admin/state", null).contains("\"to\":\"alice@example.com\",\"kind\":\"password-reset\""));
        press(R.id.Popup_Button1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void badOrUnknownAddressShowsItsPopupAndStays() throws Exception {
        ResetPasswordScreen screen = openReset();
        // An address with nothing after the at sign fails the address check with its own message.
        type(screen, R.id.ResetPasswordEmail, "alice@");
        press(screen, R.id.ResetPasswordButton);
        assertEquals("Error\nPlease enter a valid email address.\nOK\n", popup());
        press(R.id.Popup_Button1);
        // A well-formed address the server does not know gets the sending error instead.
        type(screen, R.id.ResetPasswordEmail, "zed@example.com");
        press(screen, R.id.ResetPasswordButton);
        assertEquals("Error\nThe reset email could not be sent. Please try again.\nOK\n", popup());
        press(R.id.Popup_Button1);
        // Neither failure closes the screen.
        assertFalse(screen.isFinishing());
    }
}
