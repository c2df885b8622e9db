/*
 * Shows a slide-up payment sheet for the active tab, where the user picks a stored payment option,
 * may apply loyalty dollars and confirms to start a pay-bill request. The constructor builds the
 * sheet hidden, startActiveTabPayment fills it through setupView and slides it in, and animateOut
 * or forceViewOut take it away again. handlePayment starts the spinner, and each authorization or
 * pay-bill callback stops it; pay-bill outcomes then go on to the PaymentResultListener. Two
 * ResultReceivers take results from launched screens: one refreshes the card list by replacing the
 * shared mDataModel, the other handles the Google Pay result.
 */
package com.sollario.shad.app8mockup2.Controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.sollario.shad.app8mockup2.Activity.BaseActivity;
import com.sollario.shad.app8mockup2.Activity.GooglePayActivity;
import com.sollario.shad.app8mockup2.Activity.PaymentRegistrationScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Activity.WebViewActivity;
import com.sollario.shad.app8mockup2.Adapter.CreditDropDownAdapter;
import com.sollario.shad.app8mockup2.Analytics.ActiveTabScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.GooglePayPayload;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.Tab;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.Listener.AuthorizationListener;
import com.sollario.shad.app8mockup2.Listener.PayBillListener;
import com.sollario.shad.app8mockup2.Listener.PaymentResultListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8PayBillRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.App8GooglePayUtil;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.SpinnerController;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class PaymentViewController implements AuthorizationListener, PayBillListener {

    /**
     * Root of the inflated sheet; showing and hiding work by moving its translationY one
     * decor-view height down and switching its visibility.
     */
    View mMainView = null;
    DataModelHolder mDataModel = null;

    TextView mPaymentTotal = null;
    Context mContext = null;
    BaseActivity mParentActivity = null;

    Spinner mCreditDropDown = null;
    protected TextView mAvailableDollarsText = null;
    protected TextView mAvailableTotalText = null;
    protected LinearLayout mLoyaltyLayout = null;
    protected CheckBox mLoyaltyCheckBox = null;
    protected Button mCancelBtn = null;
    protected PaymentResultListener mResultListener = null;
    Restaurant mCurrRestaurant = null;
    /**
     * Back handler that slides the sheet out; it is enabled from animateIn until animateOut or
     * forceViewOut finish, so at other times back presses go to the activity's other handlers.
     */
    OnBackPressedCallback mBackCallback = null;

    private App8PayBillRequest mPayBillRequest = null;

    PaymentReceiver mPaymentReceiver = null;

    Button mPayBtn = null;
    Button mGooglePayBtn = null;

    SpinnerController mSpinner = null;
    CreditDropDownAdapter mAdapter = null;

    /**
     * Created on the first availability check and reused after that.
     */
    PaymentsClient mPayClient = null;

    public PaymentViewController(ViewGroup container, Context context, DataModelHolder dataModelHolder, BaseActivity parent, PaymentResultListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mContext = context;
        mMainView = inflater.inflate(R.layout.paymentpopup, null);
        // Added at index 0, then bringToFront moves it to the end of the container's child order
        // so it draws over the other children.
        container.addView(mMainView, 0);
        mMainView.bringToFront();
        mResultListener = listener;
        mParentActivity = parent;

        mDataModel = dataModelHolder;

        mPaymentReceiver = new PaymentReceiver();
        mCreditDropDown = (Spinner) mMainView.findViewById(R.id.credit_drop_down);
        // The adapter starts from the user's own pay-option list; setupView and PaymentReceiver
        // push later lists through update().
        mAdapter = new CreditDropDownAdapter(mContext, android.R.layout.simple_list_item_1, mDataModel.getUser().getPayOptions(), mCreditDropDown);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCreditDropDown.setAdapter(mAdapter);

        mLoyaltyLayout = (LinearLayout) mMainView.findViewById(R.id.loyaltyLayout);
        mPaymentTotal = (TextView) mMainView.findViewById(R.id.payment_popup_total);
        mAvailableTotalText = (TextView) mMainView.findViewById(R.id.new_payment_popup_total);
        mAvailableDollarsText = (TextView) mMainView.findViewById(R.id.redemptionDollarTotal);

        mLoyaltyCheckBox = (CheckBox) mMainView.findViewById(R.id.checkBox);

        // Registered enabled, but forceViewOut below disables it before the constructor returns;
        // animateIn turns it on again, so back closes the sheet only while it is shown.
        mBackCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                animateOut();
            }
        };
        mParentActivity.getOnBackPressedDispatcher().addCallback(mBackCallback);

        ViewGroup parentLayout = (ViewGroup) mMainView.findViewById(R.id.parentLayout);
        LayoutTransition transition = new LayoutTransition();
        // CHANGING animates the size change when setupView shows or hides the loyalty row.
        transition.enableTransitionType(LayoutTransition.CHANGING);
        parentLayout.setLayoutTransition(transition);

        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Do nothing, we don't want anything below this layout to be affected
                return true;
            }
        });

        // This controller is both the listener given to AuthorizationHandler and the registered
        // pay-bill listener, so every outcome of the request lands in the callbacks below.
        mPayBillRequest = new App8PayBillRequest(mMainView.getContext(), new AuthorizationHandler(mMainView.getContext(), mDataModel, this));
        mPayBillRequest.registerListener(this);

        mPayBtn = (Button) mMainView.findViewById(R.id.payBtn);
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged before handlePayment runs, so the event is recorded even if the request
                // later fails.
                App8FirebaseAnalytics.logEvent(mParentActivity.getWindow().getContext(), ActiveTabScreenAnalyticsBundleCreator.makePayBillConfirmButtonPressedAnalyticsBundle(
                        mParentActivity.getWindow().getContext(),
                        mPayBtn.getText().toString(),
                        App8FirebaseAnalytics.getActiveTabID(mDataModel)
                ));
                handlePayment();
            }
        });

        mCancelBtn = (Button) mMainView.findViewById(R.id.cancelBtn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App8FirebaseAnalytics.logEvent(mMainView.getContext(), ActiveTabScreenAnalyticsBundleCreator.makePayBillCancelButtonPressedAnalyticsBundle(
                        mMainView.getContext(),
                        mCancelBtn.getText().toString(),
                        App8FirebaseAnalytics.getActiveTabID(mDataModel)
                ));
                animateOut();
            }
        });

        // The spinner layout is raised above the buttons so it sits on top of them while a request
        // runs.
        mSpinner = new SpinnerController(((ViewGroup) mMainView.findViewById(R.id.spinner_layout)), null, mParentActivity.getWindow());

        ((ViewGroup)mMainView.findViewById(R.id.spinner_layout)).bringToFront();

        mLoyaltyLayout.setVisibility(View.GONE);

        // The sheet starts hidden and off screen; it appears only when startActiveTabPayment
        // reaches animateIn.
        forceViewOut();

        ImageButton arrow = (ImageButton) mMainView.findViewById(R.id.arrow);

        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateOut();
            }
        });


        Button addBtn = (Button) mMainView.findViewById(R.id.add_card_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens card registration in add mode with a fresh PaymentReceiver, whose result
                // refreshes the drop-down if the cards changed.
                Intent intent = new Intent(mParentActivity, PaymentRegistrationScreen.class);
                intent.putExtra("TYPE", "ADD");
                intent.putExtra("RECEIVER", new PaymentReceiver());
                mParentActivity.startAppActivity(intent, SCREEN_ID.CONFIRM_PAYMENT_OVERLAY);
            }
        });

        mGooglePayBtn = (Button) mMainView.findViewById(R.id.gPayBtn);
    }

    /**
     * Starts the spinner, which stays up until an authorization or pay-bill callback stops it.
     * Loyalty is all or nothing: when the box is checked the full available point balance is sent,
     * otherwise 0.
     */
    public void handlePayment()
    {
        mSpinner.startAnimating();

        PaymentOption selectedItem = (PaymentOption) mCreditDropDown.getSelectedItem();

        int loyaltyVal = 0;
        if(usesLoyalty())
        {
            loyaltyVal = mDataModel.getActiveSession().getUserTab().getLoyalty().getLoyaltyAvailablePoint();
        }

        mPayBillRequest.doPayBillRequest(mDataModel.getActiveSession(), mDataModel.getUserTip(), mDataModel.getUser(), selectedItem, loyaltyVal);
    }



    /**
     * The four authorization callbacks only stop the spinner; the sheet stays open with its
     * selection, so the user can confirm again.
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

    /**
     * Fills the sheet for one tab and slides it in; with a null tab it returns before touching any
     * view, so the sheet stays hidden.
     */
    protected void setupView(Tab currTab, final UserTip tip, Restaurant currRestaurant)
    {
        if(currTab == null)
        {
            return;
        }
        mCurrRestaurant = currRestaurant;
        // Unchecked unless this tab shows the loyalty row below, so a hidden row spends no points.
        mLoyaltyCheckBox.setChecked(false);
        // Two decimals with no grouping, e.g. 12.5 becomes "$12.50"; initiateGooglePay later
        // parses this text back into a number.
        final DecimalFormat df2 = new DecimalFormat("0.00");
        mPaymentTotal.setText("$" + df2.format(currTab.calculateTotalWithUserSettings(tip)));

        if(currTab != null && currTab.getLoyalty() != null && currTab.getLoyalty().getLoyaltyTotalAvailableDollars() > 0)
        {
            mLoyaltyLayout.setVisibility(View.VISIBLE);
            // setChecked comes before the text updates because a checked-change listener left by
            // an earlier setupView call can fire here and write that older tab's total; the lines
            // after it overwrite that text.
            mLoyaltyCheckBox.setChecked(true);
            mPaymentTotal.setText("$" + df2.format(currTab.getCalculatedLoyaltyTotal(tip)));
            mAvailableDollarsText.setText("$" + df2.format(currTab.getLoyalty().getLoyaltyTotalAvailableDollars()));
            mAvailableTotalText.setText("$" + df2.format(currTab.getCalculatedLoyaltyTotal(tip)));
        }
        else
        {
            mLoyaltyLayout.setVisibility(View.GONE);
        }

        ((TextView)mMainView.findViewById(R.id.rest_name)).setText(currRestaurant.getName());

        for(PaymentOption option : mDataModel.getUser().getPayOptions())
        {
            if(option.isDefault())
            {

            }
        }

        // Installed after the checkbox is set, so the setChecked calls above don't run this call's
        // listener; it swaps the shown total between the loyalty figure and the plain one.
        mLoyaltyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    mPaymentTotal.setText("$" + df2.format(currTab.getCalculatedLoyaltyTotal(tip)));
                } else {
                    mPaymentTotal.setText("$" + df2.format(currTab.calculateTotalWithUserSettings(tip)));
                }
            }
        });

        mAdapter.update(mDataModel.getUser().getPayOptions());

        // If several options are flagged default, the last one in the list ends up selected; with
        // none flagged, the spinner keeps its current selection.
        for(PaymentOption option : mDataModel.getUser().getPayOptions())
        {
            if(option.isDefault())
            {
                mCreditDropDown.setSelection(mDataModel.getUser().getPayOptions().indexOf(option));
            }
        }

        // For a restaurant with Google Pay, the button keeps its current visibility until the
        // asynchronous readiness check answers.
        if(currRestaurant.hasGooglePay()) {
            checkForGooglePayAvailability();
        }
        else {
            mGooglePayBtn.setVisibility(View.GONE);
        }

        mGooglePayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateGooglePay();
            }
        });

        // Runs last, so the sheet slides in with its totals and selection already in place.
        animateIn();
    }

    /**
     * The amount comes from the displayed total, so it follows the loyalty checkbox: "$12.50"
     * becomes 12.50, is scaled by CENTS_IN_A_UNIT, and intValue drops any fraction left after
     * scaling.
     */
    public void initiateGooglePay() {
        String total = mPaymentTotal.getText().toString().replace("$", "");

        BigDecimal bd = new BigDecimal(total);
        bd = bd.multiply(App8GooglePayUtil.CENTS_IN_A_UNIT);

        GooglePayPayload payload = new GooglePayPayload(bd.intValue(), mCurrRestaurant);

        Intent intent = new Intent(mParentActivity, GooglePayActivity.class);
        intent.putExtra(mParentActivity.getString(R.string.g_pay_load), payload);
        intent.putExtra(mParentActivity.getString(R.string.g_pay_receiver), new GooglePayJSONReceiver());
        mParentActivity.startAppActivity(intent, SCREEN_ID.CONFIRM_PAYMENT_OVERLAY);
    }

    /**
     * The Handler binds to the constructing thread's looper, so onReceiveResult runs on that
     * thread.
     */
    public class GooglePayJSONReceiver extends ResultReceiver {

        public GooglePayJSONReceiver() {
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle bundle) {
            // Result code 1 carries the payment JSON. Any other code goes through the pay-bill
            // error path with -1 and an empty JSON object; with no "url" in it, this always ends
            // in forceViewOut and a failure report to the listener.
            if(resultCode == Activity.RESULT_FIRST_USER) {
                // The JSON is read under the same string key that named the receiver extra.
                String json = bundle.getString(mParentActivity.getString(R.string.g_pay_receiver));
                handleGooglePayment(json);
            }
            else {
                onPayBillError(-1, new JSONObject());
            }
        }
    }

    /**
     * Shows the Google Pay button only when the readiness task succeeds and returns true; a failed
     * task or a false result hides it. If no readiness request JSON is available, it returns and
     * leaves the button as it was.
     */
    public void checkForGooglePayAvailability() {
        if(mPayClient == null) {
            mPayClient = App8GooglePayUtil.createPaymentsClient(mParentActivity);
        }

        JSONObject isReadyToPayJson = App8GooglePayUtil.getIsReadyToPayRequest();
        if (isReadyToPayJson == null) {
            return;
        }

        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());

            // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
            // OnCompleteListener to be triggered when the result of the call is known.
            Task<Boolean> task = mPayClient.isReadyToPay(request);
            // Binding the listener to the activity makes the Task remove it when the activity
            // stops, so the callback doesn't change views of a stopped screen.
            task.addOnCompleteListener(mParentActivity,
                    new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                if(task.getResult()) {
                                    mGooglePayBtn.setVisibility(View.VISIBLE);
                                }
                                else {
                                    mGooglePayBtn.setVisibility(View.GONE);
                                }
                            } else {
                                String exception = task.getException().getMessage();
                                mGooglePayBtn.setVisibility(View.GONE);
                            }
                        }
                    });
    }

    public void handleGooglePayment(String json) {

    }

    /**
     * Entry point for paying the active tab. The model is stored before the null check, so passing
     * null also clears mDataModel and leaves the sheet hidden.
     */
    public void startActiveTabPayment(DataModelHolder model)
    {
        mDataModel = model;
        if(model == null)
        {
            return;
        }

        setupView(mDataModel.getActiveSession().getUserTab(), mDataModel.getUserTip(), mDataModel.getActiveSession().getSessionRestaurant());
    }

    /**
     * Points are computed before hiding, from the loyalty checkbox as it stood for the request;
     * the sheet disappears without animation before the listener is told.
     */
    @Override
    public void onPayBillSuccess(RatingLists ratings) {
        mSpinner.stopAnimating();

        int pointsEarned = mDataModel.getActiveSession().getUserTab().getPointsEarned(usesLoyalty());
        forceViewOut();
        mResultListener.onPaymentSuccess(ratings, pointsEarned);
    }

    @Override
    public void onPayBillError(int error, JSONObject data) {
        mSpinner.stopAnimating();
        App8FirebaseAnalytics.logEvent(mContext, ActiveTabScreenAnalyticsBundleCreator.makePayPayBillErrorAnalyticsBundle(
                mContext,
                App8FirebaseAnalytics.getActiveTabID(mDataModel)
        ));
        // A 3DS challenge that carries a URL opens it in a web view along with the points earned
        // (0 with no active session). The popup is left in place then; every other error hides it
        // at once and is reported to the result listener.
        if(error == mContext.getResources().getInteger(R.integer.ERROR_3DS_CHALLENGE) && data.has("url")) {
            handle3DSError(data, (mDataModel.getActiveSession() != null ?
                    mDataModel.getActiveSession().getUserTab().getPointsEarned(usesLoyalty()) : 0));
        }
        else
        {
            forceViewOut();
            mResultListener.onPaymentFailed(error, data);
        }
    }

    /**
     * The sheet stays in place beneath the web view, which is given the challenge URL and the
     * points earned.
     */
    public void handle3DSError(JSONObject data, int pts) {
        String url = data.optString("url");
        if (url == null) {
            return;
        }

        Intent intent = new Intent(mParentActivity, WebViewActivity.class);
        intent.putExtra(mContext.getString(R.string.app8_url_key), url);
        intent.putExtra(mContext.getString(R.string.app8_ratings_points_key), pts);
        mParentActivity.startAppActivity(intent, SCREEN_ID.CONFIRM_PAYMENT_OVERLAY);
    }

    /**
     * Refreshes the card list after the registration screen returns. Only a true
     * "CheckCardsUpated" flag has an effect: the whole data model is then replaced by the
     * parcelled copy and the adapter reloads its options. A missing flag reads as false.
     */
    public class PaymentReceiver extends ResultReceiver{
        public PaymentReceiver() {
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if(resultData.getBoolean("CheckCardsUpated"))
            {
                mDataModel = resultData.getParcelable("DataModel");
                mAdapter.update(mDataModel.getUser().getPayOptions());
            }
        }
    }

    /**
     * Reads the checkbox directly; setupView leaves it unchecked whenever the loyalty row is
     * hidden.
     */
    public Boolean usesLoyalty()
    {
        return mLoyaltyCheckBox.isChecked();
    }

    /**
     * Enables back handling first, then places the sheet one decor-view height down and slides it
     * to 0 over 250 ms. setListener(null) clears the end listener that animateOut left on the
     * view's shared animator, which would otherwise hide the sheet when the slide-in ends.
     */
    private void animateIn()
    {
        mBackCallback.setEnabled(true);
        mMainView.setVisibility(View.VISIBLE);
        mMainView.setTranslationY(mParentActivity.getWindow().getDecorView().getMeasuredHeight());
        mMainView.animate().translationY(0).setDuration(250).setListener(null);
    }

    /**
     * Back handling is disabled and the view hidden only when the 250 ms slide ends, so a back
     * press during the slide runs animateOut again.
     */
    public void animateOut()
    {
        mMainView.animate().translationY(mParentActivity.getWindow().getDecorView().getMeasuredHeight()).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBackCallback.setEnabled(false);
                mMainView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same end state as animateOut, reached at once: back disabled, moved below the window, GONE.
     * animateIn starts from this state.
     */
    public void forceViewOut()
    {
        mBackCallback.setEnabled(false);
        mMainView.setTranslationY(mParentActivity.getWindow().getDecorView().getMeasuredHeight());
        mMainView.setVisibility(View.GONE);
    }
}
