/*
 * Screen for adding, editing or removing a stored payment card, in one of three modes read from
 * the launching Intent. onCreate binds the form views, builds four server requests that each
 * report back to this activity through listener callbacks, and then calls
 * setupScreenWithPassedInValues to fill in and show the fields for the mode. Button clicks
 * validate the form, start the spinner and fire a request. The matching callback stores any
 * returned card list on the user, stops the spinner, and then shows a popup or finishes. Popup
 * presses, keyed by tag, drive the remaining steps, and focus changes and clicks are logged as
 * analytics events.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.shad.app8mockup2.Analytics.PaymentRegistrationScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Listener.AddPaymentListener;
import com.sollario.shad.app8mockup2.Listener.AuthorizationListener;
import com.sollario.shad.app8mockup2.Listener.DefaultCardUpdatedListener;
import com.sollario.shad.app8mockup2.Listener.RemoveCardListener;
import com.sollario.shad.app8mockup2.Listener.UpdatePaymentListener;
import com.sollario.shad.app8mockup2.NotificationSettings.PaymentRegistrationNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8AddPaymentRequest;
import com.sollario.shad.app8mockup2.Requests.App8DefaultCardRequest;
import com.sollario.shad.app8mockup2.Requests.App8RemoveCardRequest;
import com.sollario.shad.app8mockup2.Requests.App8UpdatePaymentRequest;
import com.sollario.shad.app8mockup2.Util.App8CreditCardWatcher;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.App8HyperLinkUtil;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentRegistrationScreen extends BaseActivity  implements AddPaymentListener, SimplePopup.PopupListener,
                                                                        RemoveCardListener, UpdatePaymentListener,
                                                                        DefaultCardUpdatedListener, View.OnFocusChangeListener,
                                                                        AuthorizationListener
{
    /**
     * Mode of the screen. setupScreenWithPassedInValues maps the Intent's type string to one of
     * these values and shows or hides the edit and add layouts to match.
     */
    public enum TYPE
    {
        ONBOARDING,
        EDIT,
        ADD
    }

    /**
     * Each request below is built in onCreate with this activity as its result listener, so its
     * outcome arrives through the matching on...Success or on...Failed callback further down.
     */
    private App8AddPaymentRequest mAddPayRequest = null;
    private App8RemoveCardRequest mRemoveCardRequest = null;
    private App8UpdatePaymentRequest mUpdatePaymentRequest = null;
    private App8DefaultCardRequest mDefaultPayRequest = null;
    private SpinnerController mSpinner = null;
    private SimplePopup mNotification = null;
    /**
     * Starts as ADD, but setupScreenWithPassedInValues always overwrites it or throws, so the
     * starting value is never used once onCreate finishes.
     */
    private TYPE mScreenType = TYPE.ADD;
    /**
     * Holds this activity for the anonymous click listeners, where a bare this refers to the
     * listener rather than the activity.
     */
    private PaymentRegistrationScreen mCurrActivity = null;

    private EditText mCCNumET = null;
    private EditText mExpET = null;
    private EditText mCvsET = null;
    private EditText mPostalET = null;

    private LinearLayout mEditLayout = null;
    private LinearLayout mAddLayout = null;
    private Button mAddCardButton = null;
    private Button mSaveButton = null;
    private Button mRemoveCardButton = null;
    private Button mDoLaterButton = null;
    private TextView mTitleText = null;
    private TextView mPaymentEncryptionTitle = null;

    ImageButton mScanBtn = null;
    private CheckBox mDefaultCardCheckBox = null;

    /**
     * Each request gets its own AuthorizationHandler with this activity as the
     * AuthorizationListener. All four authorization outcomes only stop the spinner that a button
     * click started, and leave the form as it is.
     */
    @Override
    public void onAuthorizationOccurred() {
        mSpinner.stopAnimating();
    }
    @Override
    public void onProfileLocked() {
        mSpinner.stopAnimating();
    }
    @Override
    public void onAccessDenied() {
        mSpinner.stopAnimating();
    }
    @Override
    public void onGenericDenied() {
        mSpinner.stopAnimating();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //gets the size of the screen
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width  = dm.widthPixels;
        int height = dm.heightPixels;

	    setContentView(R.layout.activity_payment_registration_screen);

        mCurrActivity = this;
        mCCNumET = findViewById(R.id.PayRegCreditCardEditText);
        mExpET = findViewById(R.id.PayRegExpirationEditText);
        mCvsET = findViewById(R.id.PayRegCSVEditText);
        mPostalET = findViewById(R.id.postalCode);
        mDefaultCardCheckBox = findViewById(R.id.PayRegDefaultCheckBox);

        // setup credit card watch
        mCCNumET.addTextChangedListener(new App8CreditCardWatcher());

        // setup payment encryption description
        mPaymentEncryptionTitle = findViewById(R.id.PaymentEncryptionTitle);
        // Turns the encryption title into a link using the "learn more" string resource.
        App8HyperLinkUtil.makeLink(getApplicationContext(), mPaymentEncryptionTitle, getString(R.string.payment_encryption_learn_more));

        //Add the on focus listener to the screen controls that need it
        mCCNumET.setOnFocusChangeListener(this);
        // All four input fields share onFocusChange, so entering and leaving any of them logs a
        // start- or stop-editing analytics event.
        mExpET.setOnFocusChangeListener(this);
        mCvsET.setOnFocusChangeListener(this);
        mPostalET.setOnFocusChangeListener(this);

        // set postal ET to all caps
        mPostalET.setFilters(new InputFilter[]{ new InputFilter.AllCaps()});

	    mScanBtn = findViewById(R.id.ScanBtn);
	    // Opens the card.io scanner. These extras hide its logo, require expiry and CVV, and
	    // suppress manual entry. Request code 10 must match the check in onActivityResult, or the
	    // scan result is ignored.
	    mScanBtn.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    Intent scanIntent = new Intent(mCurrActivity, CardIOActivity.class);
			    scanIntent.putExtra("io.card.payment.hideLogo", true);
			    scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
			    scanIntent.putExtra("io.card.payment.requireExpiry", true);
			    scanIntent.putExtra("io.card.payment.requireCVV", true);
			    scanIntent.putExtra("io.card.payment.suppressManual", true);
			    startActivityForResult(scanIntent, 10);
		    }
	    });

        mTitleText = findViewById(R.id.PaymentRegistrationTitle);

        // The add request is built with the window context, and the other three with the activity.
        // Registering this activity as listener routes results to onAddPaymentSuccess,
        // onRemoveCardSuccess and the other callbacks below.
        mAddPayRequest = new App8AddPaymentRequest(getWindow().getContext(), new AuthorizationHandler(getWindow().getContext(), getDataModel(), this));
        mAddPayRequest.registerListener(this);

        mRemoveCardRequest = new App8RemoveCardRequest(this, new AuthorizationHandler(this, getDataModel(), this));
        mRemoveCardRequest.registerListener(this);

        mUpdatePaymentRequest = new App8UpdatePaymentRequest(this, new AuthorizationHandler(this, getDataModel(), this));
        mUpdatePaymentRequest.registerListener(this);

        mDefaultPayRequest = new App8DefaultCardRequest(this, new AuthorizationHandler(this, getDataModel(), this));
        mDefaultPayRequest.registerListener(this);

        mSpinner = new SpinnerController((ProgressBar)findViewById(R.id.payment_registration_spinner), getWindow());

        mDoLaterButton = findViewById(R.id.PayRegLaterButton);
        mDoLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only ONBOARDING and ADD are handled, so a click in EDIT mode does nothing.
                // ONBOARDING opens HomeScreen with NEW_TASK and CLEAR_TASK, so the screens below
                // it are dropped and back does not return here.
                if(mScreenType == TYPE.ONBOARDING)
                {
                    App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeAddPaymentCardLaterAnalyticsBundle(getWindow().getContext(), mScreenType.toString(), App8FirebaseAnalytics.getViewID(getResources(), mDoLaterButton)));

                    Intent homeScreenIntent = new Intent(PaymentRegistrationScreen.this, HomeScreen.class);
                    homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startAppActivity(homeScreenIntent, SCREEN_ID.PAYMENT_REGISTRATION_SCREEN);

                    finishActivity();
                }
                else if(mScreenType == TYPE.ADD)
                {
                    App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeCancelAddCardAnalyticsBundle(getWindow().getContext(), mScreenType.toString(), App8FirebaseAnalytics.getViewID(getResources(), mDoLaterButton)));

                    finishActivity();
                }
            }
        });

        mRemoveCardButton = findViewById(R.id.PaymentRegistrationRemoveCardButton);
        mRemoveCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click only logs the event and asks for confirmation. The removal request is
                // sent from onPopupFirstButtonPressed when the confirm popup's tag is
                // "ConfirmRemove".
                App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeRemoveCardAnalyticsBundle(getWindow().getContext(), mScreenType.toString(), App8FirebaseAnalytics.getViewID(getResources(), mRemoveCardButton)));

                mNotification.showPopup(PaymentRegistrationNotificationSettingsCreator.makeConfirmRemoveCardNotificationSettings(PaymentRegistrationScreen.this), mCurrActivity);
            }
        });

        mSaveButton = findViewById(R.id.PaymentRegistrationSaveButton);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeSetCardAsDefaultAnalyticsBundle(getWindow().getContext(), mScreenType.toString(), App8FirebaseAnalytics.getViewID(getResources(), mSaveButton)));

                // Save is used in EDIT mode, where setupScreenWithPassedInValues has already
                // thrown unless the "PaymentOption" extra is present, so po is non-null here.
                String exp = mExpET.getText().toString();
                String cvd = mCvsET.getText().toString();
                PaymentOption po = getIntent().getParcelableExtra("PaymentOption");

                // "****" passes unchanged. Any other text must be exactly 4 characters: "0427"
                // passes, while "427" or "04270" show the invalid-expiry popup and stop.
                if(!exp.equals("****") && exp.length() != 4)
                {
                    mNotification.showPopup(PaymentRegistrationNotificationSettingsCreator.makeInvalidExpNotificationSettings(mCurrActivity), mCurrActivity);
                    return;
                }

                // EDIT mode fills the disabled CVV field with "***", which passes. Otherwise
                // exactly 3 characters are needed, so "12" shows the invalid-CVD popup.
                if(!cvd.equals("***") && cvd.length() != 3)
                {
                    mNotification.showPopup(PaymentRegistrationNotificationSettingsCreator.makeInvalidCVDNotificationSettings(mCurrActivity), mCurrActivity);
                    return;
                }
                mSpinner.startAnimating();

                // Only one request goes out from here. If the default flag changed, the default
                // request runs first, and onDefaultPaymentUpdateSuccess then applies any expiry
                // change with the same test as the branch below. If nothing changed, the screen
                // closes with no request.
                if(po.isDefault() != mDefaultCardCheckBox.isChecked())
                {
                    mDefaultPayRequest.doUpdatePaymentRequest(po, getDataModel().getUser());
                }
                else if(isExpiryValid(exp) && !exp.equals(po.getExpiryString()))
                {
                    // The 4-character text is split into month and year: "0427" sends "04" and
                    // "27".
                    mUpdatePaymentRequest.doUpdatePaymentRequest(exp.substring(0,2), exp.substring(2,4), po, getDataModel().getUser());
                }
                else
                {
                    finishActivity();
                }
            }
        });

        mAddCardButton = findViewById(R.id.PayRegAddCardButton);
        mAddCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeAddPaymentCardAnalyticsBundle(getWindow().getContext(), mScreenType.toString(), App8FirebaseAnalytics.getViewID(getResources(), mAddCardButton)));

                String postCode = mPostalET.getText().toString();
	            //Postal code must be a 5-digit ZIP code or a Canadian postal code of the form L#L#L#
                Pattern p = Pattern.compile("^(\\d{5}(-\\d{4})?|[A-Z]\\d[A-Z]\\d[A-Z]\\d)$");
	            Matcher m = p.matcher(postCode);

                // Only 5- or 6-character text that matches the pattern continues. "12345" and
                // "K1A0B1" pass. "k1a0b1" cannot occur, because the AllCaps filter on this field
                // upper-cases what is typed.
                if(postCode.length() < 5 || postCode.length() > 6 || !m.matches())
                {
                    mNotification.showPopup(
                            PaymentRegistrationNotificationSettingsCreator.makeAddCardFailedNotificationSettings(
                                    mCurrActivity, getString(R.string.payment_registration_postal_error)), mCurrActivity);
                    return;
                }

                mSpinner.startAnimating();

                // With 4 characters, "0427" gives mm "04" and yy "27". Shorter text sends an empty
                // part for each one it lacks, and the add request receives them as they are.
                String mm = mExpET.getText().toString().length() >= 2 ? mExpET.getText().toString().substring(0, 2) : "";
                String yy = mExpET.getText().toString().length() >= 4 ? mExpET.getText().toString().substring(2, 4) : "";
                //Remove spaces from string
                mAddPayRequest.doAddPaymentRequest(getDataModel().getUser(), mCCNumET.getText().toString().replaceAll("\\s", ""), mm, yy, mCvsET.getText().toString(), mPostalET.getText().toString().trim(), mDefaultCardCheckBox.isChecked());
            }
        });

        mEditLayout = findViewById(R.id.EditLinearLayout);
        mAddLayout = findViewById(R.id.AddLinearLayout);
        // The popup is created after the click listeners, but they only use it when clicked, so
        // this order is fine. Setup has to run last because it uses every view found above.
        mNotification = new SimplePopup(getWindow().getContext(), this);

        setupScreenWithPassedInValues();
    }

    /**
     * Checks only the form of the text, not digits or month range: "0427" and "1399" return true,
     * while "****", "" and "042" return false. It decides whether an expiry update is sent.
     */
    public Boolean isExpiryValid(String expText)
    {
        if(expText.equals("****"))
            return false;
        if(expText.isEmpty())
            return false;
        if(expText.length() != 4)
            return false;

        return true;
    }

    /**
     * When the launching Intent carries "COMPLETECHECKIN", that value and the data model are
     * copied into the result Intent. A ResultReceiver passed as "RECEIVER" gets code 1 with the
     * CheckCardsUpated flag and the data model.
     */
    @Override
    public void setPassbackValues() {
        Intent intent = new Intent();
        Bundle intentData = new Bundle();

        if (getIntent().hasExtra("COMPLETECHECKIN")) {
            intent.putExtra("COMPLETECHECKIN", (Parcelable) getIntent().getParcelableExtra("COMPLETECHECKIN"));
            intent.putExtra("DataModel", getDataModel());
        }

        //This passes data to the current task if there is a callback
        intentData.putBoolean("CheckCardsUpated", true);
        intentData.putParcelable("DataModel", getDataModel());
        ResultReceiver rec = getIntent().getParcelableExtra("RECEIVER");
        if (rec != null) {
            rec.send(1, intentData);
            // Removing the extra after sending means a second call on the same Intent finds no
            // receiver and sends nothing more.
            getIntent().removeExtra("RECEIVER");
        }

        setResult(RESULT_OK, intent);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles only the scanner launched with request code 10 that returned a scan result. A
		// cancelled scan leaves the form unchanged.
		if (requestCode == 10 && data != null && data.hasExtra("io.card.payment.scanResult"))
		{
			CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

			String creditCardText = scanResult.cardNumber;

			String expirationText = "";
			String cvvText = "";
			if (scanResult.isExpiryValid())
			{
				// Ensures that the expiry month has 2 digits
				String expiryMonth = Integer.toString(scanResult.expiryMonth);
				// Pads a one-digit month: expiryMonth 4 becomes "04".
				if (expiryMonth.length() < 2)
				{
					expiryMonth = "0" + expiryMonth ;
				}

				// Ensures that the expiry year has 2 digits
				String expiryYear = "";
				String stringExpiryYear = Integer.toString(scanResult.expiryYear);

				// Keeps the last two digits of the year: 2027 becomes "27", giving expirationText
				// "0427" for April. A year under two digits leaves the year empty, so only the
				// month is written.
				if (stringExpiryYear.length() >= 2)
				{
					expiryYear = stringExpiryYear.substring(stringExpiryYear.length()-2) ;
				}
				expirationText = expiryMonth + expiryYear;


			}

			// The form keeps exactly what the scanner read: an empty CVV when none was returned,
			// and an empty expiry when isExpiryValid fails.
			if (scanResult.cvv != null)
			{
				cvvText = scanResult.cvv;
			}

			mCCNumET.setText(creditCardText);
			mExpET.setText(expirationText);
			mCvsET.setText(cvvText);
		}
	}

    public void setupScreenWithPassedInValues()
    {
        // Launching without the type key, or with an unknown value, throws AssertionError. The
        // accepted values are "EDIT", "ADD" and the onboarding type string resource.
        if (!getIntent().getExtras().containsKey(getString(R.string.payment_registration_type_key))) {
            throw new AssertionError("TYPE must be passed in via Intent extras.");
        }
        String typeVal = getIntent().getExtras().getString(getString(R.string.payment_registration_type_key));
        if(typeVal.equals("EDIT"))
        {
            mScreenType = TYPE.EDIT;
        }
        else if(typeVal.equals("ADD"))
        {
            mScreenType = TYPE.ADD;
        }
        else if(typeVal.equals(getString(R.string.payment_registration_onboarding_type)))
        {
            mScreenType = TYPE.ONBOARDING;
        }
        else
        {
            throw new AssertionError("TYPE value was not recognized.");
        }

        PaymentOption po = getIntent().getParcelableExtra("PaymentOption");

        ImageButton backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
		        onBackPressed();
	        }
        });

        switch (mScreenType)
        {
            case EDIT:
                // EDIT shows the stored card masked, with card number, CVV and postal fields
                // disabled, so only the expiry and the default checkbox can be changed before
                // saving.
                if(po == null)
                {
                    throw new AssertionError("EDIT type requires a non-null payment option.");
                }
                mDefaultCardCheckBox.setVisibility(View.VISIBLE);
                mCCNumET.setText(po.getMaskedCardName());
                mCCNumET.setEnabled(false);
                mExpET.setText(po.getExpiryString());
                mCvsET.setText("***");
                mCvsET.setEnabled(false);

                mPostalET.setEnabled(false);
	            mScanBtn.setVisibility(View.GONE);
                mEditLayout.setVisibility(View.VISIBLE);
                mAddLayout.setVisibility(View.GONE);
                mTitleText.setText(getString(R.string.payment_registration_edit_title_text));
                break;

            case ADD:
                // resetScreen leaves the checkbox unchecked and disabled. The default-card block
                // after the switch decides its final state.
                resetScreen();
                mScanBtn.setVisibility(View.VISIBLE);
                mDefaultCardCheckBox.setVisibility(View.INVISIBLE);
                mEditLayout.setVisibility(View.GONE);
                mAddLayout.setVisibility(View.VISIBLE);
                mDoLaterButton.setVisibility(View.GONE);
                mTitleText.setText(getString(R.string.payment_registration_title_text));
                break;

            case ONBOARDING:
                resetScreen();
	            backBtn.setVisibility(View.GONE);
                mScanBtn.setVisibility(View.VISIBLE);
                // Checking the box here can be undone below: if the user already has cards, the
                // final else branch unchecks it and enables it.
                mDefaultCardCheckBox.setChecked(true);
                mEditLayout.setVisibility(View.GONE);
                mAddLayout.setVisibility(View.VISIBLE);
                mDoLaterButton.setVisibility(View.VISIBLE);
                mDoLaterButton.setText(getString(R.string.payment_registration_do_this_later_button_text));
                mTitleText.setText(getString(R.string.payment_registration_title_text));
                break;
        }

        //Make sure checkbox is setup correctly for default card scenario (if there are no
        //                                                                    cards yet or that
        //                                                                    specific card is already
        //                                                                    default)
        if(getDataModel().getUser().getPayOptions().size() == 0 || po != null && po.isDefault())
        {
            mDefaultCardCheckBox.setEnabled(false);
            mDefaultCardCheckBox.setClickable(false);
            mDefaultCardCheckBox.setChecked(true);
        }
        else
        {
            PaymentOption paymentOption = getIntent().getParcelableExtra("PaymentOption");
            if (paymentOption != null)
            {
                mDefaultCardCheckBox.setChecked(paymentOption.isDefault());

                if (paymentOption.isDefault())
                {
                    mDefaultCardCheckBox.setEnabled(false);
                }
            }
            else
            {
                // Reached when there is no card to edit and the user already has cards. This
                // re-enables the box that resetScreen disabled, so a new card can be made default.
                mDefaultCardCheckBox.setChecked(false);
                mDefaultCardCheckBox.setEnabled(true);
                mDefaultCardCheckBox.setClickable(true);
            }
        }
    }

    /**
     * Clears and enables the four inputs and leaves the checkbox unchecked and disabled. Callers
     * set the checkbox afterwards.
     */
    public void resetScreen()
    {
        mCCNumET.setText("");
        mCCNumET.setEnabled(true);
        mExpET.setText("");
        mExpET.setEnabled(true);
        mCvsET.setText("");
        mCvsET.setEnabled(true);
        mPostalET.setText("");
        mPostalET.setEnabled(true);
        mDefaultCardCheckBox.setChecked(false);
        mDefaultCardCheckBox.setEnabled(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The server's returned list replaces the user's card list. The popup's first-button tag is
     * then handled in onPopupFirstButtonPressed, which either finishes or, for onboarding, opens
     * the home screen.
     */
    @Override
    public void onAddPaymentSuccess(ArrayList<PaymentOption> payOptions)
    {
        App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeAddCardSuccessAnalyticsBundle(getWindow().getContext(), mScreenType.toString()));
        mSpinner.stopAnimating();
        getDataModel().getUser().setPayOptions(payOptions);

        if(mScreenType == TYPE.ONBOARDING)
        {
            mNotification.showPopup(PaymentRegistrationNotificationSettingsCreator.makeAddCardFromOnboardingSucceededNotificationSettings(this), this);
        }
        else
        {
            mNotification.showPopup(PaymentRegistrationNotificationSettingsCreator.makeAddCardSucceededNotificationSettings(this), this);
        }
    }

    @Override
    public void onAddPaymentFailed(String errorReason)
    {
        App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeAddCardErrorAnalyticsBundle(getWindow().getContext(), errorReason, mScreenType.toString()));
        mSpinner.stopAnimating();
        mNotification.showPopup(PaymentRegistrationNotificationSettingsCreator.makeAddCardFailedNotificationSettings(this, errorReason), this);
    }

    @Override
    public void onRemoveCardSuccess()
    {
        App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeRemoveCardSuccessAnalyticsBundle(getWindow().getContext(), mScreenType.toString(), App8FirebaseAnalytics.getViewID(getResources(), mRemoveCardButton)));
        mSpinner.stopAnimating();
        mNotification.showPopup(PaymentRegistrationNotificationSettingsCreator.makeRemoveCardSucceededNotificationSettings(this), this);
    }

    @Override
    public void onRemoveCardError(String errorReason)
    {
        App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeRemoveCardErrorAnalyticsBundle(getWindow().getContext(), mScreenType.toString(), App8FirebaseAnalytics.getViewID(getResources(), mRemoveCardButton)));
        mSpinner.stopAnimating();
        mNotification.showPopup(PaymentRegistrationNotificationSettingsCreator.makeRemoveCardFailedNotificationSettings(this, errorReason), this);
    }

    /**
     * Second step of Save. The spinner started by the click keeps running if an expiry update
     * follows, and onUpdatePaymentSuccess or onUpdatePaymentFailure stops it. The expiry test
     * matches the one in the Save handler.
     */
    @Override
    public void onDefaultPaymentUpdateSuccess(ArrayList<PaymentOption> payOptions)
    {
        getDataModel().getUser().setPayOptions(payOptions);

        String exp = mExpET.getText().toString();
        PaymentOption po = getIntent().getParcelableExtra("PaymentOption");

        if(isExpiryValid(exp) && !exp.equals(po.getExpiryString()))
        {
            mUpdatePaymentRequest.doUpdatePaymentRequest(exp.substring(0,2), exp.substring(2,4), po, getDataModel().getUser());
        }
        else
        {
            finishActivity();
        }
    }

    @Override
    public void onDefaultPaymentUpdateFailed()
    {
        mSpinner.stopAnimating();
        mNotification.showPopup(PaymentRegistrationNotificationSettingsCreator.makeUpdateCardFailedNotificationSettings(this), this);
    }


    /**
     * Stores the returned cards on the user before finishing, so the data model sent back by
     * setPassbackValues can include them.
     */
    @Override
    public void onUpdatePaymentSuccess(ArrayList<PaymentOption> payOptions)
    {
        mSpinner.stopAnimating();
        getDataModel().getUser().setPayOptions(payOptions);
        finishActivity();
    }

    @Override
    public void onUpdatePaymentFailure()
    {
        mSpinner.stopAnimating();
        mNotification.showPopup(PaymentRegistrationNotificationSettingsCreator.makeExpiryErrorNotificationSettings(this), this);
    }

    /**
     * Acts on the popup tag. "ConfirmRemove" removes the card from the "PaymentOption" extra, the
     * success tags close the screen, and "OnboardingAddSucceeded" opens HomeScreen, clearing the
     * task. Any other tag, such as an error popup's, only dismisses it.
     */
    @Override
    public void onPopupFirstButtonPressed(String tag)
    {
        if(tag.equals("ConfirmRemove"))
        {
            mNotification.dismissPopup();
            mSpinner.startAnimating();
            PaymentOption paymentOption = getIntent().getParcelableExtra("PaymentOption");
            mRemoveCardRequest.doRemoveCardRequest(getDataModel().getUser(), paymentOption);
        }
        else if (tag.equals("RemoveSucceeded") || tag.equals("AddSucceeded"))
        {
            mNotification.dismissPopup();
            finishActivity();
        }
        else if(tag.equals("OnboardingAddSucceeded"))
        {
            Intent homeScreenIntent = new Intent(PaymentRegistrationScreen.this, HomeScreen.class);
            homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startAppActivity(homeScreenIntent, SCREEN_ID.PAYMENT_REGISTRATION_SCREEN);

            finishActivity();
        }
        else
        {
            mNotification.dismissPopup();
        }
    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.PAYMENT_REGISTRATION_SCREEN;
    }

    /**
     * The second button only dismisses, so declining the remove confirmation sends no request.
     */
    @Override
    public void onPopupSecondButtonPressed(String tag)
    {
        mNotification.dismissPopup();
    }
    @Override
    public void onPopupCancelled(String tag) {}
    @Override
    public void onPopupDismissed(String tag) {}
    @Override
    public void onPopupShown(String tag) {}

    /**
     * Runs for the four input fields registered in onCreate. Each focus gain or loss logs one
     * event carrying the field's view id and the current mode.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
        {
            App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeStartEditingAnalyticsBundle(getWindow().getContext(), App8FirebaseAnalytics.getViewID(getResources(), v), mScreenType.toString()));
        }
        else
        {
            App8FirebaseAnalytics.logEvent(getWindow().getContext(), PaymentRegistrationScreenAnalyticsBundleCreator.makeStopEditingAnalyticsBundle(getWindow().getContext(), App8FirebaseAnalytics.getViewID(getResources(), v), mScreenType.toString()));

        }
    }
}
