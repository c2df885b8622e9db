/*
 * A transparent, full-width screen that asks for an email address and requests a password reset
 * for it. The button checks the typed address and sends the request while the spinner runs. The
 * request callbacks report success or failure through a SimplePopup, and this screen also receives
 * that popup's callbacks. Dismissing the success popup closes the screen, and a blank field closes
 * it at once.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.Analytics.ResetPasswordAnalyticsParameterCreator;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Listener.ResetPasswordListener;
import com.sollario.shad.app8mockup2.NotificationSettings.ResetPasswordNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8ResetPasswordRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

public class ResetPasswordScreen extends BaseActivity implements ResetPasswordListener, SimplePopup.PopupListener
{
    private App8ResetPasswordRequest mRequest = null;
    private EditText mEmailField = null;
    private SimplePopup mPopup = null;
    private ResetPasswordScreen mCurrActivity = null;
    private SpinnerController mSpinner = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The current window attributes are copied before the width is widened, so height, gravity
        // and the rest are kept.
        params.copyFrom(this.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.activity_reset_password_screen);
        // Held so the anonymous click listener can pass this activity as the context for the
        // popup.
        mCurrActivity = this;
        mRequest = new App8ResetPasswordRequest(this);
        mRequest.registerListener(this);
        mEmailField = (EditText)findViewById(R.id.ResetPasswordEmail);
        Button resetPasswordButton = (Button)findViewById(R.id.ResetPasswordButton);

        resetPasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String emailInput = mEmailField.getText().toString();

                if(Patterns.EMAIL_ADDRESS.matcher(emailInput).matches())
                {
                    mSpinner.startAnimating();
                    mRequest.doResetPassword(mEmailField.getText().toString());
                }
                else
                {
                    // Empty or whitespace-only input is treated as a wish to close the screen, not
                    // as an error.
                    if(!emailInput.trim().equals(""))
                    {
                        mPopup.showPopup(ResetPasswordNotificationSettingsCreator.makeInvalidInputNotification(mCurrActivity), mCurrActivity);
                    }
                    else
                    {
                       finishActivity();
                    }
                }
            }
        });
        // The popup and spinner are created after the listener is set. The listener only runs on a
        // click, once onCreate has finished.
        mPopup = new SimplePopup(this, this);
        mSpinner = new SpinnerController((ProgressBar) findViewById(R.id.progressBar), this.getWindow());
    }

    @Override
    public void onResetPasswordSuccess()
    {
        // The analytics event is logged only on success, before the popup is shown.
        App8FirebaseAnalytics.logEvent(this.getWindow().getContext(), ResetPasswordAnalyticsParameterCreator.makeResetPasswordBundle(mCurrActivity));

        mSpinner.stopAnimating();
        mPopup.showPopup(ResetPasswordNotificationSettingsCreator.makeResetPasswordSuccessfulNotification(this), this);
    }

    @Override
    public void onResetPasswordFailed()
    {
        mSpinner.stopAnimating();
        mPopup.showPopup(ResetPasswordNotificationSettingsCreator.makeResetPasswordFailedNotification(this), this);
    }

    @Override
    public void onPopupShown(String popupId)
    {
    }

    @Override
    public void onPopupFirstButtonPressed(String popupId)
    {
        // The first button dismisses whichever popup is open, and the dismissal then reaches
        // onPopupDismissed.
        mPopup.dismissPopup();
    }

    @Override
    public void onPopupSecondButtonPressed(String popupId)
    {
    }

    @Override
    public void onPopupCancelled(String popupId)
    {
    }

    @Override
    public void onPopupDismissed(String popupId)
    {
        // Only the popup whose id is the "success" string closes the screen. The failure and
        // invalid-input popups leave it open for another try.
        if(popupId == "success")
        {
            this.finish();
        }
    }
}
