/*
 * Registers one click handler for five buttons. For each button it logs an analytics event with
 * the view's tag, then either opens the matching URL string resource in WebViewActivity or signs
 * out. Sign-out runs in a fixed order: a logout request with the current user, then the user cache
 * is cleared, then the data model is reset while keeping its configuration, and finally
 * OnboardingScreen starts as the root of a new task.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollario.shad.app8mockup2.Analytics.SettingScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8LogoutRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;

/**
 * Settings: about, help, terms and privacy pages open in WebViewActivity; sign out ends the
 * session at the server, forgets the cached login and the data model, and returns to onboarding
 * as a fresh task.
 */
public class SettingsScreen extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_screen);

        // Every id in this list needs a branch in onClick; an id without one would be clickable
        // but would do nothing.
        for (int id : new int[]{R.id.settings_about_button, R.id.settings_help_button, R.id.settings_terms_button,
                R.id.settings_privacy_button, R.id.settings_sign_out_button}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Read once for whichever branch runs; a click from a view not matched below logs nothing.
        String tag = App8FirebaseAnalytics.getViewTag(v);
        int id = v.getId();

        if (id == R.id.settings_sign_out_button) {
            App8FirebaseAnalytics.logEvent(getWindow().getContext(), SettingScreenAnalyticsBundleCreator.makeSignOutButtonPressAnalyticsBundle(getWindow().getContext(), tag));
            signOut();
        } else if (id == R.id.settings_about_button) {
            App8FirebaseAnalytics.logEvent(getWindow().getContext(), SettingScreenAnalyticsBundleCreator.makeAboutUsButtonPressAnalyticsBundle(getWindow().getContext(), tag));
            openWebView(getString(R.string.settings_about_url));
        } else if (id == R.id.settings_help_button) {
            App8FirebaseAnalytics.logEvent(getWindow().getContext(), SettingScreenAnalyticsBundleCreator.makeHelpButtonPressAnalyticsBundle(getWindow().getContext(), tag));
            openWebView(getString(R.string.settings_help_url));
        } else if (id == R.id.settings_terms_button) {
            App8FirebaseAnalytics.logEvent(getWindow().getContext(), SettingScreenAnalyticsBundleCreator.makeTermsButtonPressAnalyticsBundle(getWindow().getContext(), tag));
            openWebView(getString(R.string.settings_terms_url));
        } else if (id == R.id.settings_privacy_button) {
            App8FirebaseAnalytics.logEvent(getWindow().getContext(), SettingScreenAnalyticsBundleCreator.makePrivacyButtonPressAnalyticsBundle(getWindow().getContext(), tag));
            openWebView(getString(R.string.settings_privacy_url));
        }
    }

    private void openWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The page address travels as an extra keyed by the app8_url_key string resource, and each
        // button passes a different URL resource.
        intent.putExtra(getString(R.string.app8_url_key), url);
        startAppActivity(intent, SCREEN_ID.SETTINGS_SCREEN);
    }

    /**
     * The logout request is sent with the current user before the model is reset. It runs on the
     * application context, because this screen is finished before the answer comes.
     */
    private void signOut() {
        new App8LogoutRequest(getApplicationContext()).doLogout(getDataModel().getUser());
        App8UserCacheManager.clearCache(this);
        // The configuration is read from the current model and handed to resetDataModel, so the
        // reset keeps it.
        mApp.resetDataModel(getDataModel().getConfiguration());

        // NEW_TASK combined with CLEAR_TASK removes every screen of the signed-in session from the
        // back stack, so Back from onboarding cannot return to them.
        startAppActivityWithFlags(new Intent(this, OnboardingScreen.class), SCREEN_ID.SETTINGS_SCREEN,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finishActivity();
    }

    @Override
    public SCREEN_ID getScreenID() {
        // Also the source id for every screen started from here.
        return SCREEN_ID.SETTINGS_SCREEN;
    }
}
