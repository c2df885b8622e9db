/*
 * Checks the settings screen's terms link and its sign-out. Sign-out must start onboarding in a
 * fresh task and finish the settings screen. It must clear the held user, the cached token and id,
 * and end the session on the server. The second test makes sign-out still reach onboarding after
 * the encrypted cache's master key has been deleted from the keystore.
 */
package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.security.crypto.MasterKeys;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.OnboardingScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Activity.SettingsScreen;
import com.sollario.shad.app8mockup2.Activity.WebViewActivity;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;

import java.lang.reflect.Field;
import java.security.KeyStore;

import app8.stubs.keystore.AndroidKeyStoreProvider;

import org.junit.Test;

public class SettingsTest extends AccountSteps {

    @Test
    public void pagesOpenInTheWebViewAndSignOutForgetsTheUser() throws Exception {
        User alice = logIn("alice@example.com", "password1");
        SettingsScreen screen = open(SettingsScreen.class, from(SettingsScreen.class, SCREEN_ID.BASE_SCREEN));

        press(screen, R.id.settings_terms_button);
        WebViewActivity page = (WebViewActivity) follow(nextStarted(screen));
        // The terms button starts the web view activity, whose web view must have loaded the terms
        // page.
        assertEquals("https://www.app.example/terms", shadowOf((WebView) page.findViewById(R.id.App8WebView)).getLastLoadedUrl());

        press(screen, R.id.settings_sign_out_button);
        Intent next = nextStarted(screen);
        assertEquals(OnboardingScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(screen.isFinishing());
        assertNull(App8App.getApp().getDataHolder().getUser());
        // Cleared cache entries read back as empty strings.
        assertEquals("", App8UserCacheManager.getUserToken(screen));
        assertEquals("", App8UserCacheManager.getUserId(screen));
        // The server may end the session after the screen has moved on, so the admin state is
        // polled until the old token no longer appears.
        waitFor("the server to end the session", () -> !server("GET", "__admin/state", null).contains(alice.getToken()));
    }

    @Test
    public void signOutGoesOnWhenTheKeystoreHasLostTheCachesKey() throws Exception {
        logIn("alice@example.com", "password1");
        // the device's keystore loses the cache's key, then the app starts again
        KeyStore keyStore = KeyStore.getInstance(AndroidKeyStoreProvider.NAME);
        // A keystore must be loaded before its entries can be changed; the null parameter loads it
        // with no input.
        keyStore.load(null);
        // Removes the entry under the alias of the AES-256 GCM master key.
        keyStore.deleteEntry(MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC));
        // Setting the static mEncPref field to null drops the cache manager's opened preferences,
        // so its next use must open them again without the key.
        Field cache = App8UserCacheManager.class.getDeclaredField("mEncPref");
        cache.setAccessible(true);
        cache.set(null, null);
        SettingsScreen screen = open(SettingsScreen.class, from(SettingsScreen.class, SCREEN_ID.BASE_SCREEN));
        press(screen, R.id.settings_sign_out_button);
        // Reaching onboarding is the whole check: sign-out must not stop on the unreadable cache.
        assertEquals(OnboardingScreen.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
