/*
 * Checks sign-in through the Google and Facebook libraries, with the next account or token set
 * before each attempt. signIn presses a button and returns the started sign-in request with a
 * chosen result code. The app then routes by what the account lacks. A user without a phone goes
 * to personal info in onboarding mode, one with a phone but no card goes to card registration, and
 * one with both goes home. A cancelled or failed sign-in must leave the choose-account screen
 * usable.
 */
package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.ChooseAccountScreen;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.LoginScreen;
import com.sollario.shad.app8mockup2.Activity.PaymentRegistrationScreen;
import com.sollario.shad.app8mockup2.Activity.PersonalInfoScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SocialLoginTest extends AccountSteps {

    /** Presses the sign-in button and answers the sign-in screen it starts, as the provider's screen would. */
    private static void signIn(Activity screen, int button, int resultCode) {
        press(screen, button);
        // The sign-in request the button started for a result.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The same request also appears among plain started activities; taking it off here keeps
        // later nextStarted calls on the screen the app goes to next.
        shadowOf(screen).getNextStartedActivity();
        // The request intent also serves as the returned data.
        shadowOf(screen).receiveResult(asked.intent, resultCode, asked.intent);
    }

    /**
     * Waits for the screen to start an activity and gives its class name.
     */
    private static String started(Activity screen) {
        return nextStarted(screen).getComponent().getClassName();
    }

    @Test
    public void googleSignInLogsInANewUserAndAsksForThePhone() {
        ChooseAccountScreen screen = open(ChooseAccountScreen.class, from(ChooseAccountScreen.class, SCREEN_ID.ONBOARDING_SCREEN));
        // Queues the account the next Google sign-in returns.
        GoogleSignIn.setNextAccount(new GoogleSignInAccount("gina@gmail.example", "g-1001", "oauth-gina"));
        signIn(screen, R.id.google_sign_in_button, Activity.RESULT_OK);
        Intent next = nextStarted(screen);
        assertEquals(PersonalInfoScreen.class.getName(), next.getComponent().getClassName());
        // The onboarding flow value makes personal info continue sign-up, so its save leads on to
        // home instead of just finishing.
        assertEquals(screen.getString(R.string.personal_details_flow_onboarding),
                next.getStringExtra(screen.getString(R.string.personal_details_flow_key)));
        User user = App8App.getApp().getDataHolder().getUser();
        assertEquals("google", user.getAccountType());
        // The server records the provider the new user came from.
        assertTrue(server("GET", "__admin/state", null).contains("\"provider\":\"google\""));
    }

    @Test
    public void facebookSignInRoutesByPhoneAndCard() {
        // Queues the token the next Facebook login returns; its account already has a phone and a
        // card, so login goes straight home.
        LoginManager.setNextAccessToken(new AccessToken("facebook-token-alice", "fb-1"));
        LoginScreen login = open(LoginScreen.class, from(LoginScreen.class, SCREEN_ID.ONBOARDING_SCREEN));
        signIn(login, R.id.fb_button, Activity.RESULT_OK);
        assertEquals(HomeScreen.class.getName(), started(login));
        assertEquals("facebook", App8App.getApp().getDataHolder().getUser().getAccountType());
        // no password to change for a Facebook account
        PersonalInfoScreen info = open(PersonalInfoScreen.class, from(PersonalInfoScreen.class, SCREEN_ID.ACCOUNT_SCREEN));
        // A Facebook account has no password to change, so the button is gone.
        assertEquals(View.GONE, info.findViewById(R.id.personal_info_change_password_button).getVisibility());

        // a user with a phone but no card registers one first
        server("POST", "__admin/set", "{\"users\":[{\"id\":\"u1\",\"cards\":[]}]}");
        LoginManager.setNextAccessToken(new AccessToken("facebook-token-alice", "fb-1"));
        ChooseAccountScreen choose = open(ChooseAccountScreen.class, from(ChooseAccountScreen.class, SCREEN_ID.ONBOARDING_SCREEN));
        signIn(choose, R.id.fb_button, Activity.RESULT_OK);
        Intent next = nextStarted(choose);
        assertEquals(PaymentRegistrationScreen.class.getName(), next.getComponent().getClassName());
        // Card registration opens in its onboarding mode.
        assertEquals(choose.getString(R.string.payment_registration_onboarding_type),
                next.getStringExtra(choose.getString(R.string.payment_registration_type_key)));
    }

    @Test
    public void backingOutOrAFailedSignInLeavesTheScreenUsable() {
        ChooseAccountScreen screen = open(ChooseAccountScreen.class, from(ChooseAccountScreen.class, SCREEN_ID.ONBOARDING_SCREEN));
        // No account is queued and the result is cancelled, as when the user backs out of the
        // provider screen.
        GoogleSignIn.setNextAccount(null);
        signIn(screen, R.id.google_sign_in_button, Activity.RESULT_CANCELED);
        waitFor("the spinner to stop", () -> screen.findViewById(R.id.Spinner).getVisibility() != View.VISIBLE);
        // The window accepts touches again: the not-touchable bit is clear once the spinner stops.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // A null token with an OK result makes the Facebook sign-in fail.
        LoginManager.setNextAccessToken(null);
        signIn(screen, R.id.fb_button, Activity.RESULT_OK);
        assertTrue(popup(), popup().startsWith("Sign-in failed\n"));
        // After the failure the spinner is hidden, nothing is started, no user is held and the
        // screen stays open for another try.
        assertEquals(View.GONE, screen.findViewById(R.id.Spinner).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(App8App.getApp().getDataHolder().getUser());
        assertFalse(screen.isFinishing());
    }
}
