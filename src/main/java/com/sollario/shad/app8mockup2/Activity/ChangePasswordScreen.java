/*
 * Lets a signed-in user change their password by entering the current one and the new one twice.
 * The two text watchers are given the three fields and the change button. On click, the code first
 * checks that the two new entries match and differ from the current password, then starts the
 * spinner and sends the request. The result comes back through the ChangePasswordListener
 * callbacks, which stop the spinner and show a popup. Pressing that popup's first button dismisses
 * it, and the screen closes only for a popup whose id is "Success".
 */
package com.sollario.shad.app8mockup2.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Listener.ChangePasswordListener;
import com.sollario.shad.app8mockup2.NotificationSettings.ChangePasswordNotificationSettings;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8ChangePasswordRequest;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.LoginTextWatcher;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

import java.util.ArrayList;

public class ChangePasswordScreen extends BaseActivity implements ChangePasswordListener, SimplePopup.PopupListener {
    private EditText mOldPassword = null;
    private EditText mNewPassword = null;
    private EditText mRenewPassword = null;
    private Button mChangeBtn = null;

    private App8ChangePasswordRequest mChangeReq = null;

    private SimplePopup mChangeNotification = null;
    private SpinnerController mSpinner = null;

    private ChangePasswordScreen mCurrActivity = null;

    LoginTextWatcher mEmptyFieldWatcher = null;
    LoginTextWatcher mNewPasswordFieldWatcher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_overlay);
        // The request gets the window context and an AuthorizationHandler over the shared data
        // model; registering this activity routes the outcome to onChangePasswordSuccess or
        // onChangePasswordFailed.
        mChangeReq = new App8ChangePasswordRequest(getWindow().getContext(), new AuthorizationHandler(getWindow().getContext(), getDataModel(), null));
        mChangeReq.registerListener(this);
        // Kept so the anonymous click listener can pass the activity as the popup listener, since
        // inside that class "this" is the OnClickListener.
        mCurrActivity = this;

        mOldPassword = findViewById(R.id.old_pass_edit_text);
        mNewPassword = findViewById(R.id.new_pass_edit_text);
        mRenewPassword = findViewById(R.id.renew_pass_edit_text);
        mChangeBtn = findViewById(R.id.change_pass_change_btn);
        ProgressBar spinnerView = findViewById(R.id.change_pass_spinner);
        mSpinner = new SpinnerController(spinnerView, getWindow());

        // The current-password field goes to one watcher and the two new-password fields to
        // another built with the final flag true; both watchers hold the same change button.
        ArrayList<EditText> emptyCheckFields = new ArrayList<>();
        emptyCheckFields.add(mOldPassword);

        ArrayList<EditText> passwordCheckFields = new ArrayList<>();
        passwordCheckFields.add(mNewPassword);
        passwordCheckFields.add(mRenewPassword);

        mEmptyFieldWatcher = new LoginTextWatcher(new ArrayList<>(), emptyCheckFields, mChangeBtn, false);
        mNewPasswordFieldWatcher = new LoginTextWatcher(new ArrayList<>(), passwordCheckFields, mChangeBtn, true);

        // The button starts disabled; enabling it is left to other code that holds the button,
        // such as the two watchers.
        mChangeBtn.setEnabled(false);

        mChangeNotification = new SimplePopup(getWindow().getContext(), this);

        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The mismatch check comes first: new "abc1" with retyped "abc2" shows the
                // mismatch popup and returns before any request or spinner.
                if(!mRenewPassword.getText().toString().equals(mNewPassword.getText().toString())) {
                    mChangeNotification.showPopup(ChangePasswordNotificationSettings.makeOldNewMismatchNotificationSettings(getWindow().getContext()), mCurrActivity);
                    return;
                }

                // The current password is compared with the retyped value, which at this point
                // equals the new one, so reusing the current password is rejected locally.
                if(mOldPassword.getText().toString().equals(mRenewPassword.getText().toString())) {
                    mChangeNotification.showPopup(ChangePasswordNotificationSettings.makeOldNewSame(getWindow().getContext()), mCurrActivity);
                    return;
                }

                // The spinner starts before the request, and each result callback stops it again.
                mSpinner.startAnimating();
                // The retyped value is sent as the new password; it is identical to the new field
                // once the check above has passed.
                mChangeReq.doChangePasswordRequest(mOldPassword.getText().toString(), mRenewPassword.getText().toString(), getDataModel().getUser());
            }
        });

        mOldPassword.setText("");
        mNewPassword.setText("");
        mRenewPassword.setText("");
    }

    @Override
    public SCREEN_ID getScreenID()
    {
        return SCREEN_ID.CHANGE_PASSWORD_SCREEN;
    }


    @Override
    public void onChangePasswordSuccess() {
        mSpinner.stopAnimating();
        mChangeNotification.showPopup(ChangePasswordNotificationSettings.makeChangePasswordSuccess(getWindow().getContext()), mCurrActivity);
    }

    @Override
    public void onChangePasswordFailed(String message) {
        mSpinner.stopAnimating();
        // The failure popup carries the message from the failed request.
        mChangeNotification.showPopup(ChangePasswordNotificationSettings.makeChangePasswordFailed(getWindow().getContext(), message), mCurrActivity);
    }

    public void showPopup(DataModelHolder data) {

    }

    @Override
    public void onPopupShown(String popupId) {

    }

    @Override
    public void onPopupFirstButtonPressed(String popupId) {
        // Every first-button press dismisses the popup, but only the "Success" popup also finishes
        // the activity.
        mChangeNotification.dismissPopup();
        if(popupId.equals("Success")) {
            finishActivity();
        }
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
