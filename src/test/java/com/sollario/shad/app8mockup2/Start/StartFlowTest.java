/*
 * Drives MainActivity from a launcher intent through each branch of its start-up: a root check
 * that blocks everything, a connectivity popup with a retry, a kill-switch answer that either
 * locks the app or offers an upgrade, and a silent login that ends on HomeScreen or
 * OnboardingScreen. Each test first shapes the test server through server("POST", "__admin/set",
 * ...) or the shadowed device, then launches, and reads the outcome from the popup text or the
 * next started intent. Where a test must prove that nothing happened, it lets the main looper run
 * for about 1.5 seconds and expects no started activity.
 */
package com.sollario.shad.app8mockup2.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.ChooseAccountScreen;
import com.sollario.shad.app8mockup2.Activity.HomeScreen;
import com.sollario.shad.app8mockup2.Activity.KillSwitchScreen;
import com.sollario.shad.app8mockup2.Activity.LoginScreen;
import com.sollario.shad.app8mockup2.Activity.MainActivity;
import com.sollario.shad.app8mockup2.Activity.OnboardingScreen;
import com.sollario.shad.app8mockup2.AppTest;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.LoginCompleteListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8LoginRequest;
import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start: MainActivity launched from the launcher, through root, connectivity, kill switch and silent login. */
public class StartFlowTest extends AppTest {
    /**
     * Robolectric's application context, used here for string resources, the package manager and
     * the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Uses the same ACTION_MAIN/CATEGORY_LAUNCHER intent the launcher sends, and setup() takes the
     * activity through create, start and resume, so the start-up checks have begun before the
     * controller is returned.
     */
    private static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    /** Lets the app's requests come back for a while, then returns what the activity started, if anything. */
    private static Intent startedAfterAWhile(Activity a) throws InterruptedException {
        // Each of the 15 rounds sleeps 100 ms of real time so network threads can answer, then
        // advances the main looper's clock by 100 ms and runs what became due, so about 1.5 s pass
        // on both clocks; a null result means nothing was started in that time.
        for (int i = 0; i < 15; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); }
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Shared by the kill-switch screen's button and the upgrade popup: both must open the Play
     * Store link from resources with ACTION_VIEW.
     */
    private static void assertStore(Intent i) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.google_play_link), i.getDataString());
    }

    private void assertOnboarding(Intent i, boolean silentLoginFailed) {
        assertEquals(OnboardingScreen.class.getName(), i.getComponent().getClassName());
        // The default given to getBooleanExtra is the opposite of the expected value, so a missing
        // extra fails the check in either case instead of passing by default.
        assertEquals(silentLoginFailed, i.getBooleanExtra(app.getString(R.string.silent_login_failed), !silentLoginFailed));
        DataModelHolder holder = i.getParcelableExtra(app.getString(R.string.app8_data_model_key));
        // Onboarding must receive a holder with a configuration but no user, whether or not a
        // silent login was tried.
        assertTrue(holder != null && holder.getUser() == null && holder.getConfiguration() != null);
    }

    @Test
    public void rootedDeviceGetsThePermanentJailbreakPopupAndSendsNothing() throws Exception {
        // Installs a package whose name the test expects the root check to detect, with an
        // ApplicationInfo carrying the same package name.
        PackageInfo su = new PackageInfo();
        su.packageName = "eu.chainfire.supersu";
        su.applicationInfo = new ApplicationInfo();
        su.applicationInfo.packageName = su.packageName;
        shadowOf(app.getPackageManager()).installPackage(su);
        server("POST", "__admin/set", "{\"killSwitch\":{\"minimum\":99}}"); // a kill-switch request would open KillSwitchScreen

        MainActivity main = launch().get();
        String jailbreak = app.getString(R.string.jailbreak_title) + "\n" + app.getString(R.string.jailbreak_message) + "\n";
        assertEquals(jailbreak, popup()); // no buttons
        // No activity starts within 1.5 s and the same popup is still up, so the kill-switch
        // minimum set above was not acted on.
        assertNull(startedAfterAWhile(main));
        assertEquals(jailbreak, popup());
    }

    @Test
    public void noConnectionShowsConnectivityPopupWhoseRetrySendsTheKillSwitchRequest() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry; setting null makes
        // the app see no connection.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        server("POST", "__admin/set", "{\"killSwitch\":{\"minimum\":99}}");

        MainActivity main = launch().get();
        assertTrue(popup(), popup().startsWith(app.getString(R.string.connectivity_title_text) + "\n"));
        // Without a connection nothing may start, even though the server's answer would lock the
        // app.
        assertNull(startedAfterAWhile(main));

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Button1 is the retry: with the network back it must dismiss the popup and fetch the kill
        // switch, whose minimum of 99 sends the app to KillSwitchScreen.
        press(R.id.Popup_Button1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(KillSwitchScreen.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void minimumAboveTheVersionLocksTheAppOnKillSwitchScreen() {
        server("POST", "__admin/set", "{\"killSwitch\":{\"minimum\":38}}");
        MainActivity main = launch().get();
        Intent i = nextStarted(main);
        assertEquals(KillSwitchScreen.class.getName(), i.getComponent().getClassName());
        // MainActivity must finish, so the user cannot get past KillSwitchScreen by going back to
        // the splash.
        assertTrue(main.isFinishing());

        // KillSwitchScreen is built from the intent MainActivity sent, so it sees the same extras.
        KillSwitchScreen ks = Robolectric.buildActivity(KillSwitchScreen.class, i).setup().get();
        ks.findViewById(R.id.google_play_button).performClick();
        assertStore(shadowOf(ks).getNextStartedActivity());
    }

    @Test
    public void recommendedAboveTheVersionOffersTheUpgradePopup() throws Exception {
        server("POST", "__admin/set", "{\"killSwitch\":{\"recommended\":38}}");
        ActivityController<MainActivity> c = launch();
        MainActivity main = c.get();
        String title = app.getString(R.string.kill_switch_notification_title_text);

        assertTrue(popup(), popup().startsWith(title + "\n"));
        press(R.id.Popup_Button2); // now: the store, and the splash stays
        assertStore(shadowOf(main).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Choosing the store must not also continue start-up: nothing else starts while the user
        // is away.
        assertNull(startedAfterAWhile(main));

        c.pause().stop().restart().start().resume(); // back from the store: the checks run again
        assertTrue(popup(), popup().startsWith(title + "\n"));
        press(R.id.Popup_Button1); // later: on to the silent login
        assertOnboarding(nextStarted(main), false);
    }

    @Test
    public void cachedTokenAndIdLogInSilentlyToHomeScreen() {
        User[] loggedIn = new User[1];
        App8LoginRequest login = new App8LoginRequest(app); // as the login screen does; its User caches token and id
        login.RegisterListener(new LoginCompleteListener() {
            public void OnLoginComplete(User user) { loggedIn[0] = user; }
            public void OnLoginFailed(String message, int code) { throw new AssertionError("login failed " + code); }
        });
        login.PerformLogin("alice@example.com", "password1");
        // The login is asynchronous; launching before it completes would find no cached token or
        // id.
        waitFor("the login", () -> loggedIn[0] != null);

        MainActivity main = launch().get();
        Intent i = nextStarted(main);
        assertEquals(HomeScreen.class.getName(), i.getComponent().getClassName());
        User user = App8App.getApp().getDataHolder().getUser();
        assertEquals("u1", user.getID());
        // The silent login must keep the token the earlier login received.
        assertEquals(loggedIn[0].getToken(), user.getToken());
        assertEquals("alice@example.com", user.getEmail()); // from the account details
        DataModelHolder holder = i.getParcelableExtra(app.getString(R.string.app8_data_model_key));
        assertEquals("u1", holder.getUser().getID());
        assertTrue(main.isFinishing());
    }

    @Test
    public void noCacheOrAFailedSilentLoginGoesToOnboarding() {
        // A fresh test starts with an empty cache, so no login is tried and the flag must be
        // false.
        assertOnboarding(nextStarted(launch().get()), false);

        // An id cached with a token the server never issued makes the silent login fail, and
        // onboarding must then get the flag as true.
        App8UserCacheManager.cacheUserId(app, "u1");
        App8UserCacheManager.cacheUserToken(app, "a-token-the-server-never-gave");
        assertOnboarding(nextStarted(launch().get()), true);
    }

    @Test
    public void onboardingButtonsReachChooseAccountAndLogin() {
        // Onboarding is reached through a real launch so its intent carries the holder
        // MainActivity builds.
        Intent toOnboarding = nextStarted(launch().get());
        ActivityController<OnboardingScreen> c = Robolectric.buildActivity(OnboardingScreen.class, toOnboarding).setup();
        OnboardingScreen onboarding = c.get();

        onboarding.findViewById(R.id.onboarding_sign_up_button).performClick();
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(ChooseAccountScreen.class.getName(), next.getComponent().getClassName());
        // ChooseAccountScreen here and LoginScreen below are only set up from the sent intents, to
        // check that they start with them.
        Robolectric.buildActivity(ChooseAccountScreen.class, next).setup();

        // Pausing and resuming brings the onboarding screen back to the foreground before the
        // second button, as when the user returns from ChooseAccountScreen.
        c.pause().resume();
        onboarding.findViewById(R.id.onboarding_sign_in_button).performClick();
        next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LoginScreen.class, next).setup();
    }
}
