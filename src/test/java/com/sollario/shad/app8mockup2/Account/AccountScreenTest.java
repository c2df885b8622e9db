/*
 * Robolectric tests of the account screen against the test server. One test checks the profile
 * header and default tip, saves a new tip through a simulated keyboard close, then opens a session
 * so a further tip edit is refused. The other presses each link and checks which screen is
 * started, and that the groups link appears only for users with the tester role.
 */
package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.AccountScreen;
import com.sollario.shad.app8mockup2.Activity.CreditCardOverlay;
import com.sollario.shad.app8mockup2.Activity.PersonalInfoScreen;
import com.sollario.shad.app8mockup2.Activity.ReferralScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Activity.UserGroupsScreen;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;

public class AccountScreenTest extends AccountSteps {

    /** Opened from the bottom bar, once its details have come back. */
    private static AccountScreen openAccount() {
        // CLEAR_TOP matches the intent the bottom bar sends.
        AccountScreen screen = open(AccountScreen.class,
                from(AccountScreen.class, SCREEN_ID.ACCOUNT_SCREEN).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The screen hides its spinner once the account details arrive; asserting before then
        // would read empty fields.
        waitFor("the account details", () -> screen.findViewById(R.id.AccountSpinner).getVisibility() != View.VISIBLE);
        return screen;
    }

    /** Types a tip while the keyboard is up; the screen sends it when the keyboard goes down. */
    private static void editTip(AccountScreen screen, String tip) {
        // The root is laid out 800 px taller than its real height and a global layout is
        // dispatched, so the screen sees the keyboard as open; going back to the real height and
        // dispatching again is seen as closing it, which sends the tip.
        View root = screen.getWindow().getDecorView();
        int height = root.getHeight();
        root.layout(0, 0, root.getWidth(), height + 800); // the keyboard hides the bottom 800 px
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        type(screen, R.id.AccountTipEditText, tip);
        root.getViewTreeObserver().dispatchOnGlobalLayout(); // the typed text is laid out, the keyboard still up
        root.layout(0, 0, root.getWidth(), height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private static String tipField(AccountScreen screen) {
        return ((TextView) screen.findViewById(R.id.AccountTipEditText)).getText().toString();
    }

    @Test
    public void profileIsShownAndTheDefaultTipSavedUnlessLocked() {
        logIn("alice@example.com", "password1");
        AccountScreen screen = openAccount();
        // The header text begins with the initials line, then the full name line.
        assertTrue(visibleTexts(screen), visibleTexts(screen).startsWith("AM\nAlice Martin\n"));
        // The default tip shows as a whole percentage.
        assertEquals("15", tipField(screen));

        editTip(screen, "22");
        // The tip typed as "22" is stored by the server as the fraction 0.22.
        waitFor("the tip to be saved", () -> server("GET", "__admin/state", null).contains("\"tipPercentage\":0.22,"));

        // an open tab locks the profile: the field goes back and says why
        server("POST", "__admin/session", "{\"restaurantId\":\"rest1\",\"kind\":\"checkin\",\"ownerId\":\"u1\"}");
        editTip(screen, "25");
        assertTrue(popup(), popup().startsWith("Profile locked\n"));
        // The refused edit puts the field back to the last saved value.
        assertEquals("22", tipField(screen));
        // The server still holds 0.22, so the refused tip was never sent.
        assertTrue(server("GET", "__admin/state", null).contains("\"tipPercentage\":0.22,"));
    }

    /**
     * Presses a button, checks that the next started activity is the expected class, and returns
     * its intent for further checks or to open it.
     */
    private static Intent follow(AccountScreen screen, int button, Class<?> expected) {
        press(screen, button);
        Intent next = nextStarted(screen);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void linksLeadToCardsReferralPersonalInfoAndGroups() throws Exception {
        logIn("alice@example.com", "password1");
        AccountScreen screen = openAccount();
        // The card screen is opened in edit mode, signalled by the TYPE extra.
        assertEquals("EDIT", follow(screen, R.id.AccountPaymentOptionsButton, CreditCardOverlay.class).getStringExtra("TYPE"));
        follow(screen, R.id.AccountReferralButton, ReferralScreen.class);
        follow(screen, R.id.AccountViewAccountButton, PersonalInfoScreen.class);
        // groups are shown to testers only
        assertEquals(View.GONE, screen.findViewById(R.id.AccountGroupMembershipButton).getVisibility());

        // Gives the user the tester role, then a fresh account screen is opened after the change.
        server("POST", "__admin/set", "{\"users\":[{\"id\":\"u1\",\"roles\":[\"tester\"]}]}");
        screen = openAccount();
        // The inner follow returns the intent; the outer one, from AccountSteps, opens the screen
        // it names.
        UserGroupsScreen groups = (UserGroupsScreen) follow(follow(screen, R.id.AccountGroupMembershipButton, UserGroupsScreen.class));
        assertTrue(visibleTexts(groups), visibleTexts(groups).contains("Regulars\n"));
        press(groups, R.id.user_groups_okay_button);
        // Pressing okay finishes the groups screen.
        assertTrue(groups.isFinishing());
    }
}
