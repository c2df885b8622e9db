/*
 * Collects seven fields. LoginTextWatcher watches the two e-mail fields and the two password
 * fields and enables the create button, and focus changes on every field are logged. createAccount
 * validates the rest and starts App8CreateAccountRequest. OnSignUpSuccessful shows a popup, and
 * pressing its first button logs in through App8LoginRequest with the same e-mail and password.
 * OnLoginComplete stores the user in the data model and routes onward, while either failure only
 * stops the spinner and shows a popup.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.Analytics.SignUpScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.LoginCompleteListener;
import com.sollario.shad.app8mockup2.Listener.SignUpListener;
import com.sollario.shad.app8mockup2.NotificationSettings.LoginNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.SignUpNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8CreateAccountRequest;
import com.sollario.shad.app8mockup2.Requests.App8LoginRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.LoginTextWatcher;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * E-mail sign-up form. The create button is enabled once both e-mail fields hold valid addresses
 * and both password fields pass the new-password rules. On create the fields are checked in the
 * order blank, e-mail mismatch, password mismatch, phone, then the account is created. After the
 * success popup the new user is logged in and routed like ChooseAccountScreen does.
 */
public class SignUpScreen extends BaseActivity implements SignUpListener, LoginCompleteListener,
        SimplePopup.PopupListener, View.OnFocusChangeListener {

    private EditText mFirstName = null;
    private EditText mLastName = null;
    private EditText mPhone = null;
    private EditText mEmail = null;
    private EditText mConfirmEmail = null;
    private EditText mPassword = null;
    private EditText mConfirmPassword = null;
    /**
     * Referenced for the screen's life; it is given the e-mail pair, the password pair and the
     * create button, and it controls the button's enabled state.
     */
    private LoginTextWatcher mWatcher = null;
    private App8CreateAccountRequest mCreateReq = null;
    private App8LoginRequest mLoginReq = null;
    private SimplePopup mPopup = null;
    private SpinnerController mSpinner = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_screen);

        mFirstName = (EditText) findViewById(R.id.sign_up_first_name);
        mLastName = (EditText) findViewById(R.id.sign_up_last_name);
        mPhone = (EditText) findViewById(R.id.sign_up_phone);
        mEmail = (EditText) findViewById(R.id.sign_up_email);
        mConfirmEmail = (EditText) findViewById(R.id.sign_up_confirm_email);
        mPassword = (EditText) findViewById(R.id.sign_up_password);
        mConfirmPassword = (EditText) findViewById(R.id.sign_up_confirm_password);
        for (EditText field : Arrays.asList(mFirstName, mLastName, mPhone, mEmail, mConfirmEmail, mPassword, mConfirmPassword)) {
            field.setOnFocusChangeListener(this);
        }

        final Button createBtn = (Button) findViewById(R.id.sign_up_create_button);
        createBtn.setEnabled(false);
        mWatcher = new LoginTextWatcher(new ArrayList<>(Arrays.asList(mEmail, mConfirmEmail)),
                new ArrayList<>(Arrays.asList(mPassword, mConfirmPassword)), createBtn, true);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        SignUpScreenAnalyticsBundleCreator.makeCreateAccountButtonPressedAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(createBtn)));
                createAccount();
            }
        });

        // The create request uses this screen as its context and reports to OnSignUpSuccessful and
        // OnSignUpFailed.
        mCreateReq = new App8CreateAccountRequest(this);
        mCreateReq.registerListener(this);
        // Built on the application context, while the create request uses this screen; its
        // listener method is RegisterListener, with a capital R.
        mLoginReq = new App8LoginRequest(getApplicationContext());
        mLoginReq.RegisterListener(this);
        mPopup = new SimplePopup(this, this);
        mSpinner = new SpinnerController((ProgressBar) findViewById(R.id.spinner), getWindow());
    }

    private void createAccount() {
        Context ctx = getWindow().getContext();
        String firstName = mFirstName.getText().toString().trim();
        String lastName = mLastName.getText().toString().trim();
        // Non-digits are dropped: "555.123.4567" gives "5551234567", which has ten digits, while
        // "1-555-123-4567" gives eleven and fails the phone check.
        String phone = mPhone.getText().toString().replaceAll("[^0-9]", "");

        // The blank test uses the trimmed raw phone, so letters-only input passes it and fails
        // later as an invalid phone.
        if (firstName.isEmpty() || lastName.isEmpty() || mPhone.getText().toString().trim().isEmpty()) {
            App8FirebaseAnalytics.logEvent(ctx, SignUpScreenAnalyticsBundleCreator.makeSignUpFieldEmptyAnalyticsBundle(ctx));
            mPopup.showPopup(SignUpNotificationSettingsCreator.makeSignUpBlankFieldsNotificationSettings(ctx), this);
        } else if (!mEmail.getText().toString().equals(mConfirmEmail.getText().toString())) {
            mPopup.showPopup(SignUpNotificationSettingsCreator.makeSignUpEmailMismatchNotificationSettings(ctx), this);
        } else if (!mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
            mPopup.showPopup(SignUpNotificationSettingsCreator.makeSignUpPasswordMismatchNotificationSettings(ctx), this);
        } else if (phone.length() != 10) {
            // Ten digits, as the contact matching elsewhere expects, e.g. (555) 123-4567.
            App8FirebaseAnalytics.logEvent(ctx, SignUpScreenAnalyticsBundleCreator.makePhoneNumberInvalidAnalyticsBundle(ctx));
            mPopup.showPopup(SignUpNotificationSettingsCreator.makePhoneNumberInvalidNotificationSettings(ctx), this);
        } else {
            // Names are sent trimmed and the phone as digits only, but the e-mail and password
            // exactly as typed.
            App8FirebaseAnalytics.logEvent(ctx, SignUpScreenAnalyticsBundleCreator.makeSignUpEventAnalyticsBundle(ctx));
            mSpinner.startAnimating();
            mCreateReq.StartCreateAccount(mEmail.getText().toString(), mPassword.getText().toString(), firstName, lastName, phone);
        }
    }

    @Override
    public void OnSignUpSuccessful() {
        mSpinner.stopAnimating();
        App8FirebaseAnalytics.logEvent(getWindow().getContext(), SignUpScreenAnalyticsBundleCreator.makeSignUpSuccessAnalyticsBundle(getWindow().getContext()));
        // Login does not start here; it waits until the user presses the first button of this
        // popup.
        mPopup.showPopup(SignUpNotificationSettingsCreator.makeSignUpSuccessfulNotificationSettings(getWindow().getContext()), this);
    }

    @Override
    public void OnSignUpFailed(String errorMessage) {
        mSpinner.stopAnimating();
        App8FirebaseAnalytics.logEvent(getWindow().getContext(), SignUpScreenAnalyticsBundleCreator.makeSignUpFailureAnalyticsBundle(getWindow().getContext()));
        // The server's message is passed into the popup settings.
        mPopup.showPopup(SignUpNotificationSettingsCreator.makeSignUpFailedNotificationSettings(getWindow().getContext(), errorMessage), this);
    }

    /**
     * The same routing as ChooseAccountScreen: missing phone, then missing card, then home, each
     * as the root of a fresh task.
     */
    @Override
    public void OnLoginComplete(User user) {
        mSpinner.stopAnimating();
        // Stored before routing because PersonalInfoScreen fills its fields from the data model's
        // user in onCreate.
        getDataModel().setUser(user);

        Intent next;
        // An empty phone string sends the user to PersonalInfoScreen in the onboarding flow, and a
        // successful save there then checks for a card.
        if (user.getPhoneNumber().equals("")) {
            next = new Intent(this, PersonalInfoScreen.class);
            next.putExtra(getString(R.string.personal_details_flow_key), getString(R.string.personal_details_flow_onboarding));
        } else if (user.getPayOptions().size() == 0) {
            next = new Intent(this, PaymentRegistrationScreen.class);
            next.putExtra(getString(R.string.payment_registration_type_key), getString(R.string.payment_registration_onboarding_type));
        } else {
            next = new Intent(this, HomeScreen.class);
        }
        // CLEAR_TASK combined with NEW_TASK roots the next screen in a new task, so Back cannot
        // return to sign-up.
        startAppActivityWithFlags(next, SCREEN_ID.SIGN_UP_SCREEN, Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        finishActivity();
    }

    @Override
    public void OnLoginFailed(String errorMessage, int errorCode) {
        mSpinner.stopAnimating();
        // The message and code are ignored, and a generic login-failed popup is shown; the account
        // has already been created and stays as it is.
        mPopup.showPopup(LoginNotificationSettingsCreator.makeLoginFailedNotificationSettings(this), this);
    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.SIGN_UP_SCREEN;
    }

    @Override
    public void onBackPressed() {
        App8FirebaseAnalytics.logEvent(getWindow().getContext(), SignUpScreenAnalyticsBundleCreator.makeBackButtonPressedAnalyticsBundle(getWindow().getContext()));
        // Logged before super, which may finish the screen.
        super.onBackPressed();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The view's resource name identifies the field in the start-editing or stop-editing
        // event.
        String id = App8FirebaseAnalytics.getViewID(getResources(), v);
        App8FirebaseAnalytics.logEvent(getWindow().getContext(), hasFocus
                ? SignUpScreenAnalyticsBundleCreator.makeStartEditingFieldAnalyticsBundle(getWindow().getContext(), id)
                : SignUpScreenAnalyticsBundleCreator.makeStopEditingFieldAnalyticsBundle(getWindow().getContext(), id));
    }

    /**
     * After the success popup ("1") the new account is logged in; other popups only close.
     */
    @Override
    public void onPopupFirstButtonPressed(String popupId) {
        mPopup.dismissPopup();
        if (popupId.equals("1")) {
            mSpinner.startAnimating();
            // Reads the e-mail and password fields again, so the login uses whatever they hold
            // when the button is pressed.
            mLoginReq.PerformLogin(mEmail.getText().toString(), mPassword.getText().toString());
        }
    }

    /**
     * The other popup events need no action.
     */
    @Override
    public void onPopupSecondButtonPressed(String popupId) {
    }

    @Override
    public void onPopupShown(String popupId) {
    }

    @Override
    public void onPopupCancelled(String popupId) {
    }

    @Override
    public void onPopupDismissed(String popupId) {
    }
}
