/*
 * Entry screen for choosing how to sign in: either create an App8 account or finish a social login
 * handled by BaseSocialLoginActivity. The create button logs an analytics event and then opens
 * SignUpScreen. A completed login stores the user in the data model and sends them to the first
 * unfinished onboarding step, or to home, in a fresh task. A failed login stops the spinner and
 * shows an error popup that the first button dismisses.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sollario.shad.app8mockup2.Analytics.ChooseAccountScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.NotificationSettings.ChooseAccountNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;

public class ChooseAccountScreen extends BaseSocialLoginActivity implements SimplePopup.PopupListener {

    SimplePopup mPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate runs with these
        // views already present; mSpinner used below is inherited from that base class.
        setContentView(R.layout.activity_choose_account_screen);
        super.onCreate(savedInstanceState);

        // Create New App8 User
        final Button createBtn = (Button) findViewById(R.id.App8AccountUpButton);
        createBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The event is tagged with the button's view tag and logged before the screen
                // changes.
                Bundle analyticsBundle = ChooseAccountScreenAnalyticsBundleCreator.makeCreateApp8AccountAnalyticsBundle(ChooseAccountScreen.this.getWindow().getContext(), App8FirebaseAnalytics.getViewTag(createBtn));
                App8FirebaseAnalytics.logEvent(ChooseAccountScreen.this.getWindow().getContext(), analyticsBundle);

                Intent signUpIntent = new Intent(ChooseAccountScreen.this.getWindow().getContext(), SignUpScreen.class);
                // This screen's ID is passed as the origin of the navigation.
                ChooseAccountScreen.this.startAppActivity(signUpIntent, SCREEN_ID.CHOOSE_ACCOUNT_SCREEN);
            }
        });

        mPopup = new SimplePopup(this, this);
    }

    @Override
    public void OnLoginComplete(User currentUser) {
        mSpinner.stopAnimating();
        getDataModel().setUser(currentUser);

        // If this is a first time user, send them to the edit personal info screen
        Intent currentActivityIntent;
        // Routing runs in order: an empty phone number goes to personal-info onboarding; otherwise
        // zero payment options go to payment-registration onboarding; otherwise home. For example,
        // a user with a phone number but no cards lands on payment registration.
        if(currentUser.getPhoneNumber().equals("")) {
            currentActivityIntent = new Intent(this, PersonalInfoScreen.class);
            currentActivityIntent.putExtra(getString(R.string.personal_details_flow_key),
                    getString(R.string.personal_details_flow_onboarding));
        }
        else if(currentUser.getPayOptions().size() == 0) {
            currentActivityIntent = new Intent(this, PaymentRegistrationScreen.class);
            currentActivityIntent.putExtra(getString(R.string.payment_registration_type_key),
                    getString(R.string.payment_registration_onboarding_type));
        }
        else {
            currentActivityIntent = new Intent(this, HomeScreen.class);
        }
        // CLEAR_TASK together with NEW_TASK makes the chosen screen the root of a new task, so
        // Back cannot return to this login flow.
        startAppActivityWithFlags(currentActivityIntent, SCREEN_ID.CHOOSE_ACCOUNT_SCREEN,
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        finishActivity();
    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.CHOOSE_ACCOUNT_SCREEN;
    }

    @Override
    public void OnLoginFailed(String errorMessage, int errorCode) {
        mSpinner.stopAnimating();
        // The popup shows the error message from the social sign-in.
        mPopup.showPopup(ChooseAccountNotificationSettingsCreator.makeSocialSignInFailedNotificationSettings(getWindow().getContext(), errorMessage), this);
    }

    @Override
    public void onPopupShown(String popupId) {

    }

    @Override
    public void onPopupFirstButtonPressed(String popupId) {
        // The only action on the failure popup is to close it; the user stays on this screen to
        // try again.
        mPopup.dismissPopup();
    }

    @Override
    public void onPopupSecondButtonPressed(String popupId) {

    }

    @Override
    public void onPopupCancelled(String popupId) {

    }

    @Override
    public void onPopupDismissed(String popupId) {

    }
}
