/*
 * Redeems referral codes on the referral screen against the test server, checking the message
 * shown for a first use, a repeat of the same code and an unknown code.
 */
package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Activity.ReferralScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;

public class ReferralTest extends AccountSteps {

    /**
     * Types the code and presses add, then waits until the progress bar is hidden. It then reads
     * whichever message the outcome revealed: the success text when the success layout is visible,
     * otherwise the error text.
     */
    private static String redeem(ReferralScreen screen, String code) {
        type(screen, R.id.ReferralCodeEditText, code);
        press(screen, R.id.ReferralAddButton);
        waitFor("the answer", () -> screen.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        int shown = screen.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE ? R.id.ReferralSuccessMessage : R.id.ReferralErrorText;
        return ((TextView) screen.findViewById(shown)).getText().toString();
    }

    @Test
    public void codeIsRedeemedOnceAndAWrongOneRefused() {
        logIn("alice@example.com", "password1");
        ReferralScreen screen = open(ReferralScreen.class, from(ReferralScreen.class, SCREEN_ID.BASE_SCREEN));
        assertEquals("Code accepted! Harbour Grill gave you Welcome.", redeem(screen, "WELCOME5"));
        // The server remembers the first redemption, so the second call in the same test is
        // refused.
        assertEquals("This code has already been used.", redeem(screen, "WELCOME5"));
        assertEquals("This code is not valid.", redeem(screen, "NOSUCHCODE"));
    }
}
