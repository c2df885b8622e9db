/*
 * Creates an account through the choose-account screen's sign-up button and checks the form's
 * failure popups. A valid form welcomes and logs in the new user, then moves on to card
 * registration. Each mistake shows its own popup and leaves no user in the data holder. The fill
 * helper resubmits the whole form on the same screen, so successive attempts in one test share it.
 */
package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.ChooseAccountScreen;
import com.sollario.shad.app8mockup2.Activity.PaymentRegistrationScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Activity.SignUpScreen;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;

public class SignUpTest extends AccountSteps {

    /**
     * Starts from the choose-account screen so the sign-up screen is opened by the app's own
     * intent.
     */
    private SignUpScreen openSignUp() throws Exception {
        ChooseAccountScreen choose = open(ChooseAccountScreen.class, from(ChooseAccountScreen.class, SCREEN_ID.ONBOARDING_SCREEN));
        press(choose, R.id.App8AccountUpButton);
        return (SignUpScreen) follow(nextStarted(choose));
    }

    /**
     * Fills every field in form order with a fixed first and last name, then presses create; only
     * the fields the tests vary are parameters.
     */
    private static void fill(SignUpScreen screen, String phone, String email, String confirmEmail, String password, String confirmPassword) {
        type(screen, R.id.sign_up_first_name, "Erin");
        type(screen, R.id.sign_up_last_name, "Lee");
        type(screen, R.id.sign_up_phone, phone);
        type(screen, R.id.sign_up_email, email);
        type(screen, R.id.sign_up_confirm_email, confirmEmail);
        type(screen, R.id.sign_up_password, password);
        type(screen, R.id.sign_up_confirm_password, confirmPassword);
        press(screen, R.id.sign_up_create_button);
    }

    @Test
    public void newAccountIsCreatedLoggedInAndAskedForACard() throws Exception {
        SignUpScreen screen = openSignUp();
        // The phone is typed with brackets, a space and a dash; the held user below keeps only the
        // ten digits 5145550199.
        fill(screen, "(514) 555-0199", "erin@example.com", "erin@example.com", "Secret1!", "Secret1!");
        assertTrue(popup(), popup().startsWith("Welcome!\n"));
        press(R.id.Popup_Button1);
        Intent next = nextStarted(screen);
        // A new account goes straight to card registration after the welcome popup.
        assertEquals(PaymentRegistrationScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("5145550199", App8App.getApp().getDataHolder().getUser().getPhoneNumber());
        assertEquals("erin@example.com", App8App.getApp().getDataHolder().getUser().getEmail());
    }

    @Test
    public void mistakesInTheFormShowTheirPopup() throws Exception {
        SignUpScreen screen = openSignUp();
        // A differing email confirmation is caught before anything else.
        fill(screen, "5145550199", "erin@example.com", "erin@example.org", "Secret1!", "Secret1!");
        assertTrue(popup(), popup().startsWith("Emails do not match\n"));
        press(R.id.Popup_Button1);
        fill(screen, "5145550199", "erin@example.com", "erin@example.com", "Secret1!", "Secret2!");
        assertTrue(popup(), popup().startsWith("Passwords do not match\n"));
        press(R.id.Popup_Button1);
        // Seven digits are too short for a phone number.
        fill(screen, "555-0199", "erin@example.com", "erin@example.com", "Secret1!", "Secret1!");
        assertTrue(popup(), popup().startsWith("Invalid phone number\n"));
        press(R.id.Popup_Button1);
        // An email a seeded account already uses passes the form and is refused by the server,
        // whose popup text is checked in full.
        fill(screen, "5145550199", "alice@example.com", "alice@example.com", "Secret1!", "Secret1!");
        assertEquals("Sign-up failed\nThis email address is already in use.\nOK\n", popup());
        press(R.id.Popup_Button1);
        // None of the failed attempts leaves a logged-in user.
        assertNull(App8App.getApp().getDataHolder().getUser());
    }
}
