/*
 * Fills three editable fields and a read-only e-mail from the data model's user.
 * PersonalInfoTextWatcher then compares the fields with that user and reports back through
 * onPersonalInfoUpdated, which toggles Save. Save validates the input and sends
 * App8UpdatePersonalDetailsRequest. Its success callback copies the fields into the cached user
 * and shows a popup, and the first button of that popup decides where to go next. Authorization
 * outcomes of the request come back through the AuthorizationListener methods, which only stop the
 * spinner.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Analytics.AccountScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Analytics.PersonalInfoScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.AuthorizationListener;
import com.sollario.shad.app8mockup2.Listener.EditPersonalInfoListener;
import com.sollario.shad.app8mockup2.NotificationSettings.PersonalInfoNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8UpdatePersonalDetailsRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.PersonalInfoTextWatcher;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

/**
 * Shows the user's name, phone and e-mail and saves changes to name and phone. Save is enabled
 * only once a field differs from the stored user. Opened with personal_details_flow_key set to the
 * onboarding flow (a new user with no phone), a successful save continues to card registration or
 * home; otherwise it returns to the caller. App8 accounts can also change their password here.
 */
public class PersonalInfoScreen extends BaseActivity implements EditPersonalInfoListener,
        App8UpdatePersonalDetailsRequest.Listener, AuthorizationListener, SimplePopup.PopupListener,
        View.OnFocusChangeListener {

    private EditText mFirstName = null;
    private EditText mLastName = null;
    private EditText mPhone = null;
    private Button mSaveBtn = null;
    /**
     * Referenced for the life of the screen; it is given this screen as its
     * EditPersonalInfoListener, and the watcher's reports drive onPersonalInfoUpdated.
     */
    private PersonalInfoTextWatcher mWatcher = null;
    private App8UpdatePersonalDetailsRequest mUpdateReq = null;
    private SimplePopup mPopup = null;
    private SpinnerController mSpinner = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_screen);
        // The fields are filled from the data model's user, so a user must be set before this
        // screen opens; SignUpScreen sets one before sending here.
        User user = getDataModel().getUser();

        mFirstName = (EditText) findViewById(R.id.personal_info_first_name);
        mLastName = (EditText) findViewById(R.id.personal_info_last_name);
        mPhone = (EditText) findViewById(R.id.personal_info_phone);
        mFirstName.setText(user.getFirstName());
        mLastName.setText(user.getLastName());
        mPhone.setText(user.getPhoneNumber());
        ((TextView) findViewById(R.id.personal_info_email)).setText(user.getEmail());
        mFirstName.setOnFocusChangeListener(this);
        mLastName.setOnFocusChangeListener(this);
        mPhone.setOnFocusChangeListener(this);

        mSaveBtn = (Button) findViewById(R.id.personal_info_save_button);
        // Save starts disabled because the fields match the stored user until they are edited.
        mSaveBtn.setEnabled(false);
        mWatcher = new PersonalInfoTextWatcher(getDataModel(), mFirstName, mLastName, mPhone, this);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Only e-mail accounts have a password to change.
        final Button changePasswordBtn = (Button) findViewById(R.id.personal_info_change_password_button);
        changePasswordBtn.setVisibility(user.getAccountType().equals(getString(R.string.app8_account_type)) ? View.VISIBLE : View.GONE);
        changePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App8FirebaseAnalytics.logEvent(getWindow().getContext(),
                        AccountScreenAnalyticsBundleCreator.makeChangePasswordButtonPressedAnalyticsBundle(getWindow().getContext(),
                                App8FirebaseAnalytics.getViewTag(changePasswordBtn)));
                startAppActivity(new Intent(PersonalInfoScreen.this, ChangePasswordScreen.class), SCREEN_ID.PERSONAL_INFO_SCREEN);
            }
        });

        // This screen is its own AuthorizationListener, so the four authorization callbacks below
        // stop the spinner when the handler calls them.
        mUpdateReq = new App8UpdatePersonalDetailsRequest(this, new AuthorizationHandler(this, getDataModel(), this));
        mUpdateReq.registerListener(this);
        mPopup = new SimplePopup(this, this);
        mSpinner = new SpinnerController((ProgressBar) findViewById(R.id.spinner), getWindow());
    }

    private boolean isOnboarding() {
        // Comparing from the constant side gives false rather than an error when the flow extra is
        // absent, so a screen opened without the extra behaves as editing.
        return getString(R.string.personal_details_flow_onboarding).equals(getIntent().getStringExtra(getString(R.string.personal_details_flow_key)));
    }

    private void save() {
        Context ctx = getWindow().getContext();
        App8FirebaseAnalytics.logEvent(ctx, PersonalInfoScreenAnalyticsBundleCreator.makeSaveButtonPressedAnalyticsBundle(ctx, App8FirebaseAnalytics.getViewTag(mSaveBtn)));

        String firstName = mFirstName.getText().toString().trim();
        String lastName = mLastName.getText().toString().trim();
        // Non-digits are dropped: "(555) 123-4567" becomes "5551234567", which has ten digits and
        // is accepted, while "+1 555 123 4567" keeps eleven and is rejected.
        String phone = mPhone.getText().toString().replaceAll("[^0-9]", "");

        // The blank check uses the raw phone text, so input like "abc" passes it, strips to an
        // empty string and gets the invalid-phone popup instead.
        if (firstName.isEmpty() || lastName.isEmpty() || mPhone.getText().toString().trim().isEmpty()) {
            mPopup.showPopup(PersonalInfoNotificationSettingsCreator.makePersonalDetailsMissingFieldsNotificationSettings(ctx), this);
        } else if (phone.length() != 10) {
            mPopup.showPopup(PersonalInfoNotificationSettingsCreator.makePersonalDetailsInvalidPhoneNotificationSettings(ctx), this);
        } else {
            mSpinner.startAnimating();
            mUpdateReq.doUpdateUserDetailsRequest(getDataModel().getUser(), firstName, lastName, phone);
        }
    }

    @Override
    public void onPersonalInfoUpdated(Boolean changed) {
        mSaveBtn.setEnabled(changed);
    }

    /**
     * The server has the new details, so the cached user takes them too.
     */
    @Override
    public void onUpdatePersonalDetailsSuccess() {
        mSpinner.stopAnimating();
        User user = getDataModel().getUser();
        user.setFirstName(mFirstName.getText().toString().trim());
        user.setLastName(mLastName.getText().toString().trim());
        // Uses the same stripping as save, so the cached number matches what was sent as long as
        // the field was not edited while the request ran.
        user.setPhoneNumber(mPhone.getText().toString().replaceAll("[^0-9]", ""));
        // Disabled again because the fields now equal the updated user.
        mSaveBtn.setEnabled(false);
        mPopup.showPopup(PersonalInfoNotificationSettingsCreator.makePersonalDetailsUpdateSuccessfulNotificationSettings(getWindow().getContext()), this);
    }

    @Override
    public void onUpdatePersonalDetailsError(int error) {
        // The error code is not used; every failure gets the same popup.
        mSpinner.stopAnimating();
        mPopup.showPopup(PersonalInfoNotificationSettingsCreator.makePersonalDetailsUpdateFailureNotificationSettings(getWindow().getContext()), this);
    }

    /**
     * After the success popup ("1"): onboarding goes on to card registration when the user has no
     * card, else home, as a fresh task; editing returns to the caller. Other popups only close.
     */
    @Override
    public void onPopupFirstButtonPressed(String popupId) {
        // The popup is dismissed in every case; for any popup id other than "1" the screen stays
        // open so the input can be corrected.
        mPopup.dismissPopup();
        if (!popupId.equals("1")) {
            return;
        }
        if (isOnboarding()) {
            Intent next;
            // A user with an empty pay-option list is sent to card registration in its onboarding
            // mode.
            if (getDataModel().getUser().getPayOptions().size() == 0) {
                next = new Intent(this, PaymentRegistrationScreen.class);
                next.putExtra(getString(R.string.payment_registration_type_key), getString(R.string.payment_registration_onboarding_type));
            } else {
                next = new Intent(this, HomeScreen.class);
            }
            // CLEAR_TASK combined with NEW_TASK makes the next screen the root of a new task,
            // removing this screen and every screen below it.
            startAppActivityWithFlags(next, SCREEN_ID.PERSONAL_INFO_SCREEN, Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Reached in both flows: when editing it returns to the caller, and after onboarding it
        // finishes this screen as well.
        finishActivity();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Logs a start-editing or stop-editing event, naming the field by its resource id, on each
        // focus change of the three inputs.
        String id = App8FirebaseAnalytics.getViewID(getResources(), v);
        App8FirebaseAnalytics.logEvent(getWindow().getContext(), hasFocus
                ? PersonalInfoScreenAnalyticsBundleCreator.makeStartEditingAnalyticsBundle(getWindow().getContext(), id)
                : PersonalInfoScreenAnalyticsBundleCreator.makeStopEditingAnalyticsBundle(getWindow().getContext(), id));
    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.PERSONAL_INFO_SCREEN;
    }

    // The authorization handler shows its own popup; the spinner only has to stop.
    @Override
    public void onAuthorizationOccurred() {
        mSpinner.stopAnimating();
    }

    @Override
    public void onAccessDenied() {
        // Handled like onAuthorizationOccurred: only the spinner stops, and the form keeps what
        // was typed.
        mSpinner.stopAnimating();
    }

    @Override
    public void onGenericDenied() {
        mSpinner.stopAnimating();
    }

    @Override
    public void onProfileLocked() {
        mSpinner.stopAnimating();
    }

    /**
     * Only the first popup button has an action; the other popup events are ignored.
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
