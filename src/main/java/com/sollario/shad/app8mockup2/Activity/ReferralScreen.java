/*
 * Lets the user enter a referral code and shows the result of redeeming it. The layout is chosen
 * from the display height before the base onCreate runs. The button then sends the typed code with
 * the current user through the add-referral request. Its listener callbacks stop the spinner and
 * show either a success message, built from the returned promotion and referring restaurant, or an
 * error text chosen by error code. The button and both callbacks keep the field's background in
 * step: the error background appears only after a failure while the field holds text.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Data.Promo;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Listener.ReferralListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8AddReferralRequest;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

public class ReferralScreen extends BaseActivity implements ReferralListener
{
    private App8AddReferralRequest mRequest = null;
    private EditText mReferralCodeET = null;
    private TextView mErrorText = null;
    private LinearLayout mSuccessLayout = null;
    private SpinnerController mSpinner = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills metrics with the display's size in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;

        // Displays under 1780 pixels tall get the compact layout. For example, a height of 1280
        // picks the small layout and 1920 picks the regular one.
        if(heightPixels < 1780)
        {
            setContentView(R.layout.activity_referral_screen_small);
        }
        else
        {
            setContentView(R.layout.activity_referral_screen);
        }
        // The chosen layout is already set when the base onCreate runs.
        super.onCreate(savedInstanceState);

        mRequest = new App8AddReferralRequest(this, new AuthorizationHandler(this, getDataModel(), null));
        mRequest.registerListener(this);

        mReferralCodeET = (EditText)findViewById(R.id.ReferralCodeEditText);

        Button referralButton = (Button)findViewById(R.id.ReferralAddButton);
        // The listener uses mErrorText, mSuccessLayout and mSpinner, which are assigned further
        // down. It runs only on a click, after onCreate has assigned them.
        referralButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each new attempt clears the error background and hides both earlier outcome
                // views before sending.
                setEditTextBorder(mReferralCodeET, true);
                mErrorText.setVisibility(View.GONE);
                mSuccessLayout.setVisibility(View.GONE);
                // The code is sent as typed, with no local check, even when it is empty. The
                // response alone decides between success and failure.
                mRequest.doAddReferralRequest(getDataModel().getUser(), mReferralCodeET.getText().toString());
                mSpinner.startAnimating();
            }
        });

        mErrorText = (TextView)findViewById(R.id.ReferralErrorText);
        mErrorText.setVisibility(View.GONE);

        mSuccessLayout = (LinearLayout)findViewById(R.id.successLayout);
        mSuccessLayout.setVisibility(View.GONE);
        mSpinner = new SpinnerController((ProgressBar) findViewById(R.id.progressBar), this.getWindow());
    }

    @Override
    public void onReferralSuccess(Promo promotion, Restaurant referrer)
    {
        mSpinner.stopAnimating();
        TextView successText = (TextView)findViewById(R.id.ReferralSuccessMessage);

        // With a null promotion the success message text is left unchanged, but the success layout
        // is still shown below.
        if(promotion != null)
        {
            if(referrer != null)
            {
                // The string resource uses Y for the restaurant name and X for the promotion
                // title. TextUtils.replace substitutes both in the resource's text alone, so an X
                // or Y inside the inserted name or title stays.
                String status = this.getString(R.string.referral_screen_succes_restaurant_message);
                successText.setText(TextUtils.replace(status, new String[] {"Y", "X"},
                        new CharSequence[] {referrer.getName(), promotion.getTitle()}));
            }
            else
            {
                String status = this.getString(R.string.referral_screen_succes_message);
                // String.replace swaps every X in the resource text for the promotion title.
                status = status.replace("X", promotion.getTitle());
                successText.setText(status);
            }
        }

        mSuccessLayout.setVisibility(View.VISIBLE);
        mErrorText.setVisibility(View.GONE);
        setEditTextBorder(mReferralCodeET, true);
    }

    @Override
    public void onReferralFailed(int errorCode)
    {
        mSpinner.stopAnimating();

        mSuccessLayout.setVisibility(View.GONE);
        // The error code is compared against an integer resource. Only the redeemed code gets its
        // own message, and every other code, including unknown ones, shows the invalid-code text.
        if(errorCode == this.getResources().getInteger(R.integer.ERROR_PROMO_REDEEMED))
        {
            mErrorText.setText(this.getString(R.string.referral_screen_error_redeemed));
        }
        else
        {
            mErrorText.setText(this.getString(R.string.referral_screen_error_invalid));
        }
            mErrorText.setVisibility(View.VISIBLE);
            setEditTextBorder(mReferralCodeET, false);
    }

    /**
     * The error background is used only when resetBorder is false and the field holds text. An
     * empty field always gets the normal background, even after a failure. resetBorder is a boxed
     * Boolean, so passing null would throw on unboxing.
     */
    private void setEditTextBorder(EditText text, Boolean resetBorder)
    {
        if(!text.getText().toString().isEmpty() && !resetBorder)
        {
            text.setBackgroundResource(R.drawable.text_field_error_background);
        }
        else
        {
            text.setBackgroundResource(R.drawable.text_field_background);
        }
    }
}
