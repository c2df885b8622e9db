/*
 * Signs a user in from the login and password fields and routes them onward. onCreate picks a
 * layout by screen height, hands the fields and button to LoginTextWatcher and registers itself
 * with App8LoginRequest. The login button calls StartLogin, which starts the spinner and sends the
 * request. The request answers through OnLoginComplete, which stores the user in the data model
 * and opens either the onboarding personal info flow or the home screen, or through OnLoginFailed,
 * which shows a network or login-failed popup.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.NotificationSettings.GlobalNetworkNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.LoginNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8LoginRequest;
import com.sollario.shad.app8mockup2.Util.LoginTextWatcher;

import java.util.ArrayList;

public class LoginScreen extends BaseSocialLoginActivity implements SimplePopup.PopupListener {

    private App8LoginRequest loginRequest = null;
    private EditText LoginField = null;
    private EditText PasswordField = null;
    private Button LoginButton = null;
    private LoginTextWatcher mTextWatcher = null;
    private SimplePopup mNotification = null;
    private Activity mCurrActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Manually compute the height and set screen layout
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the display size in pixels; only the height is used to pick a
        // layout.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        int comparisonHeight = 1780;
        // Heights below 1780 pixels get the small layout: a 1280-pixel-tall display uses
        // activity_login_screen_small, a 1920-pixel one uses activity_login_screen.
        if (deviceHeight < comparisonHeight) {
            setContentView(R.layout.activity_login_screen_small);
        }
        else {
            setContentView(R.layout.activity_login_screen);
        }

        // The content view is set before super.onCreate, so the base class's onCreate already runs
        // with the chosen layout in place.
        super.onCreate(savedInstanceState);

        mCurrActivity = this;
        LoginField = (EditText)findViewById(R.id.LoginEditText);
        PasswordField = (EditText) findViewById(R.id.PasswordEditText);
        LoginButton = (Button) findViewById(R.id.LoginButton);

        // Starts disabled; the same button is passed to LoginTextWatcher along with the field
        // lists below.
        LoginButton.setEnabled(false);

        ArrayList<EditText> textFields = new ArrayList<>();
        textFields.add(LoginField);

        ArrayList<EditText> passwordFields = new ArrayList<>();
        passwordFields.add(PasswordField);

        mTextWatcher = new LoginTextWatcher(textFields, passwordFields, LoginButton, false);

        loginRequest = new App8LoginRequest(this.getApplicationContext());
        // Registering this activity routes the request's result to OnLoginComplete or
        // OnLoginFailed.
        loginRequest.RegisterListener(this);

        LoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartLogin();
            }
        });
        mNotification = new SimplePopup(getWindow().getContext(), this);

        Button resetBtn = (Button)findViewById(R.id.ForgotPasswordButton);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mCurrActivity, ResetPasswordScreen.class);
                // Passes LOGIN_SCREEN as the screen id the reset screen is opened from.
                startAppActivity(i, SCREEN_ID.LOGIN_SCREEN);
            }
        });
    }

    public void StartLogin() {


        // Check if user wants to force a device crash in the login screen
        mSpinner.startAnimating();
        // An exact match on both fields with the crash test values throws from forceCrash before
        // any request is sent; the spinner has already been started by then.
        if (LoginField.getText().toString().equals("crashlytics@test.com") &&
                PasswordField.getText().toString().equals("crashcrash")) {

            forceCrash();
        }

        // Sends the raw field text; the spinner keeps running until one of the two callbacks stops
        // it.
        loginRequest.PerformLogin(LoginField.getText().toString(),PasswordField.getText().toString());

    }

    //Function for user to test crash reports and verify integration
    public void forceCrash() {

       throw new RuntimeException("This is a crashlytics test");

    }

    @Override
    public void OnLoginComplete(User user) {
        mSpinner.stopAnimating();

        ProgressBar spinner = (ProgressBar) findViewById(R.id.Spinner);
        spinner.setVisibility(View.INVISIBLE);

        // Clears the not-touchable window flag so the screen accepts touches again after loading.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        getDataModel().setUser(user);

        // An empty phone number sends the user to PersonalInfoScreen in the onboarding flow; any
        // other number goes to HomeScreen. Both use NEW_TASK with CLEAR_TASK, which drop the
        // existing task so Back cannot return to this screen.
        if (user.getPhoneNumber().equals("")) {

            Intent i = new Intent(this, PersonalInfoScreen.class);
            i.putExtra(getString(R.string.personal_details_flow_key), getString(R.string.personal_details_flow_onboarding));
            startAppActivityWithFlags(i, SCREEN_ID.LOGIN_SCREEN, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        }
        else {

            Intent i = new Intent(this, HomeScreen.class);

            startAppActivityWithFlags(i, SCREEN_ID.LOGIN_SCREEN, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        }

        finishActivity();

    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.LOGIN_SCREEN;
    }

    @Override
    public void OnLoginFailed(String error, int errorCode) {

        mSpinner.stopAnimating();

        // Timeout and unreachable codes, read from integer resources, both show the no-network
        // popup; every other code shows the login-failed popup.
        if (errorCode == getResources().getInteger(R.integer.TIMEOUT_ERROR) ||
                errorCode == getResources().getInteger(R.integer.UNREACHABLE_ERROR)) {

            mNotification.showPopup(GlobalNetworkNotificationSettingsCreator.makeNoNetworkNotificationSettings(this), this);
        }
        else {

            mNotification.showPopup(LoginNotificationSettingsCreator.makeLoginFailedNotificationSettings(this), this);
        }


    }


    @Override
    public void onPopupFirstButtonPressed(String popupTag) {
        // Dismisses whichever popup is showing; the tag is not checked, so both popups from
        // OnLoginFailed close the same way.
        mNotification.dismissPopup();
    }

    @Override
    public void onPopupShown(String popupTag) {

    }

    @Override
    public void onPopupDismissed(String popupTag) {

    }

    @Override
    public void onPopupCancelled(String popupTag) {

    }

    @Override
    public void onPopupSecondButtonPressed(String popupTag) {

    }

    /**
     * Opens WebViewActivity with the address under the "url" extra key.
     */
    public void openWebView(String url) {

        Intent i = new Intent(LoginScreen.this, WebViewActivity.class);
        i.putExtra("url", url);
        startActivity(i);
    }
}
