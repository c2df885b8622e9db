/*
 * Drives the personal-details screen, and the password screen reached from it, through a logged-in
 * session against the test server. Each test logs in, opens the screen with an intent built from
 * its class and a SCREEN_ID origin, then types and presses. It reads each popup with popup() and
 * closes it with press(R.id.Popup_Button1). It then checks the server's admin state, the app's
 * data holder, analytics events or the next started activity. The origin and flow extra decide the
 * ending: from the account screen a save only finishes, while the onboarding flow goes on to home.
 */
package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.ChangePasswordScreen;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.PersonalInfoScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;

public class PersonalInfoTest extends AccountSteps {

    @Test
    public void nameAndPhoneAreShownAndSaved() {
        logIn("alice@example.com", "password1");
        PersonalInfoScreen screen = open(PersonalInfoScreen.class, from(PersonalInfoScreen.class, SCREEN_ID.ACCOUNT_SCREEN));
        // Visible texts come one per line, top to bottom, so this needs the email, first name,
        // last name and phone as consecutive views, with the phone shown as bare digits.
        assertTrue(visibleTexts(screen), visibleTexts(screen).contains("\nalice@example.com\nAlice\nMartin\n5145550101\n"));
        // Nothing has been edited yet, so save starts disabled.
        assertFalse(screen.findViewById(R.id.personal_info_save_button).isEnabled());
        type(screen, R.id.personal_info_last_name, "Martin-Roy");
        // Typed with spaces on purpose: the server state and the cached user below both hold only
        // the digits 5145550111.
        type(screen, R.id.personal_info_phone, "514 555 0111");
        press(screen, R.id.personal_info_save_button);
        assertTrue(popup(), popup().startsWith("Success\n"));
        // The admin state is the server's stored data as JSON, so the saved fields can be matched
        // as adjacent keys.
        String state = server("GET", "__admin/state", null);
        assertTrue(state.contains("\"lastName\":\"Martin-Roy\",\"phoneNumber\":\"5145550111\""));
        // The in-memory user in the app's data holder is updated too, not just the server's copy.
        assertEquals("5145550111", App8App.getApp().getDataHolder().getUser().getPhoneNumber());
        press(R.id.Popup_Button1);
        // Opened from the account screen, dismissing the success popup finishes the screen and
        // starts nothing.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void onboardingGoesOnOnceThePhoneIsGiven() {
        logIn("bob@example.com", "password2");
        // The flow extra marks the onboarding path, whose successful save leads to the home
        // screen.
        Intent asLoginDoes = from(PersonalInfoScreen.class, SCREEN_ID.LOGIN_SCREEN).putExtra(
                "Personal details flow key", "Personal details flow onboarding");
        PersonalInfoScreen screen = open(PersonalInfoScreen.class, asLoginDoes);
        // Six digits are refused as a phone number.
        type(screen, R.id.personal_info_phone, "514555");
        press(screen, R.id.personal_info_save_button);
        assertTrue(popup(), popup().startsWith("Invalid phone number"));
        press(R.id.Popup_Button1);
        type(screen, R.id.personal_info_phone, "5145550102");
        // A first name of only a space counts as missing.
        type(screen, R.id.personal_info_first_name, " ");
        press(screen, R.id.personal_info_save_button);
        assertTrue(popup(), popup().startsWith("Missing information"));
        press(R.id.Popup_Button1);
        type(screen, R.id.personal_info_first_name, "Bob");
        press(screen, R.id.personal_info_save_button);
        // The text is not checked, but popup() still waits for the popup to show before its button
        // is pressed.
        popup();
        press(R.id.Popup_Button1);
        Intent next = nextStarted(screen);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        // New task plus clear task means home replaces the whole back stack, so back cannot return
        // to onboarding.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void aClearedFieldCannotBeSavedAndEditingStopsAsItStarted() {
        logIn("alice@example.com", "password1");
        PersonalInfoScreen screen = open(PersonalInfoScreen.class, from(PersonalInfoScreen.class, SCREEN_ID.ACCOUNT_SCREEN));
        // Focusing the field, and later moving focus to the phone field, produce the start and
        // stop editing events read below.
        screen.findViewById(R.id.personal_info_last_name).requestFocus();
        type(screen, R.id.personal_info_last_name, "");
        // Emptying a required field keeps save disabled even though the text changed.
        assertFalse(screen.findViewById(R.id.personal_info_save_button).isEnabled());
        screen.findViewById(R.id.personal_info_phone).requestFocus();
        // Each event bundle names its controller under this key; the start and stop events for the
        // same field must name the same one.
        String controller = screen.getString(R.string.controller_name);
        assertEquals(loggedEvent(screen.getString(R.string.start_editing) + "personal_info_last_name").getString(controller),
                loggedEvent(screen.getString(R.string.stop_editing) + "personal_info_last_name").getString(controller));
    }

    /**
     * One full attempt on the same screen: old, new and repeated password, then the change button.
     */
    private static void change(ChangePasswordScreen screen, String old, String fresh, String again) {
        type(screen, R.id.old_pass_edit_text, old);
        type(screen, R.id.new_pass_edit_text, fresh);
        type(screen, R.id.renew_pass_edit_text, again);
        press(screen, R.id.change_pass_change_btn);
    }

    @Test
    public void passwordIsChangedFromPersonalInfo() throws Exception {
        logIn("alice@example.com", "password1");
        PersonalInfoScreen info = open(PersonalInfoScreen.class, from(PersonalInfoScreen.class, SCREEN_ID.ACCOUNT_SCREEN));
        press(info, R.id.personal_info_change_password_button);
        ChangePasswordScreen screen = (ChangePasswordScreen) follow(nextStarted(info));
        change(screen, "password1", "Newpass1!", "Newpass1!");
        assertTrue(popup(), popup().startsWith("Password changed\n"));
        press(R.id.Popup_Button1);
        assertTrue(screen.isFinishing());
        // Logging in with the new password proves the server stored it, and the user must be the
        // same seeded account.
        User again = logIn("alice@example.com", "Newpass1!");
        assertEquals("u1", again.getID());
    }

    @Test
    public void passwordMistakesShowTheirPopup() {
        logIn("alice@example.com", "password1");
        // Opened directly with the personal info screen as origin, to test only the failure
        // popups.
        ChangePasswordScreen screen = open(ChangePasswordScreen.class, from(ChangePasswordScreen.class, SCREEN_ID.PERSONAL_INFO_SCREEN));
        change(screen, "password1", "Newpass1!", "Newpass2!");
        assertTrue(popup(), popup().startsWith("Passwords do not match\n"));
        press(R.id.Popup_Button1);
        // The same-password popup shows even though this old password is wrong, so that rule is
        // decided on the form before the current password is verified.
        change(screen, "Newpass1!", "Newpass1!", "Newpass1!");
        assertTrue(popup(), popup().startsWith("Same password\n"));
        press(R.id.Popup_Button1);
        change(screen, "password7", "Newpass1!", "Newpass1!");
        // The full popup text is title, message and button, one per line.
        assertEquals("Change failed\nInvalid current password\nOK\n", popup());
        press(R.id.Popup_Button1);
        // None of the failures closes the screen.
        assertFalse(screen.isFinishing());
    }
}
