package com.sollario.shad.app8mockup2.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.OnboardingScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Activity.SettingsScreen;
import com.sollario.shad.app8mockup2.Activity.WebViewActivity;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;

import org.junit.Test;

public class SettingsTest extends AccountSteps {

    @Test
    public void pagesOpenInTheWebViewAndSignOutForgetsTheUser() throws Exception {
        User alice = logIn("alice@example.com", "password1");
        SettingsScreen screen = open(SettingsScreen.class, from(SettingsScreen.class, SCREEN_ID.BASE_SCREEN));

        press(screen, R.id.settings_terms_button);
        WebViewActivity page = (WebViewActivity) follow(nextStarted(screen));
        assertEquals("https://www.app.example/terms", shadowOf((WebView) page.findViewById(R.id.App8WebView)).getLastLoadedUrl());

        press(screen, R.id.settings_sign_out_button);
        Intent next = nextStarted(screen);
        assertEquals(OnboardingScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(screen.isFinishing());
        assertNull(App8App.getApp().getDataHolder().getUser());
        assertEquals("", App8UserCacheManager.getUserToken(screen));
        assertEquals("", App8UserCacheManager.getUserId(screen));
        waitFor("the server to end the session", () -> !server("GET", "__admin/state", null).contains(alice.getToken()));
    }
}
