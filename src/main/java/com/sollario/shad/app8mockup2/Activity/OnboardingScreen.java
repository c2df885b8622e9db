/*
 * Entry screen with two buttons, each of which logs a button-press analytics event tagged with
 * that button's view tag and then starts the next screen: ChooseAccountScreen for sign-up and
 * LoginScreen for sign-in. Both screens are started with this screen's id as the source.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollario.shad.app8mockup2.Analytics.OnboardingScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;

/**
 * Start screen for a visitor with no signed-in user: one button leads to creating an account
 * (ChooseAccountScreen), the other to signing in (LoginScreen).
 */
public class OnboardingScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_screen);

        // Declared final so the click listener can read the button's tag for the analytics event.
        final Button signUpBtn = (Button) findViewById(R.id.onboarding_sign_up_button);
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged first; startAppActivity then gets ONBOARDING_SCREEN, the
                // same id that getScreenID reports.
                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        OnboardingScreenAnalyticsBundleCreator.makeSignUpButtonPressAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(signUpBtn)));
                startAppActivity(new Intent(OnboardingScreen.this, ChooseAccountScreen.class), SCREEN_ID.ONBOARDING_SCREEN);
            }
        });

        final Button signInBtn = (Button) findViewById(R.id.onboarding_sign_in_button);
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        OnboardingScreenAnalyticsBundleCreator.makeSignInButtonPressAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(signInBtn)));
                startAppActivity(new Intent(OnboardingScreen.this, LoginScreen.class), SCREEN_ID.ONBOARDING_SCREEN);
            }
        });
    }

    /**
     * Also the source id passed when either button starts the next screen.
     */
    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.ONBOARDING_SCREEN;
    }
}
