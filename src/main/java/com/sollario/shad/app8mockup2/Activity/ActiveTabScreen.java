/*
 * Shows the user's open restaurant tab as a list, with either a pay button labelled with the
 * amount due or a cancel check-in button. State is shared through the app-wide data model: the
 * active session and user tip are read on create, on resume and on return from another screen, and
 * are written when a check brings a new session or when the tab ends. An
 * ActiveTabAvailabilityChecker polls while the screen is resumed. Its success, failure and closed
 * callbacks refresh the view, schedule another check, or raise a popup. Popup button presses are
 * routed by tag: "Closed" leaves the screen, and "CancelCheckIn" sends the cancel request, whose
 * callbacks either clear the session or report the failure. Payment runs through
 * PaymentViewController, and its outcome arrives at onPaymentSuccess or onPaymentFailed.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollario.shad.app8mockup2.Adapter.ActiveTabAdapter;
import com.sollario.shad.app8mockup2.Analytics.ActiveTabScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Controller.ActiveTabAvailabilityChecker;
import com.sollario.shad.app8mockup2.Controller.PaymentViewController;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.Listener.ActiveTabListener;
import com.sollario.shad.app8mockup2.Listener.AuthorizationListener;
import com.sollario.shad.app8mockup2.Listener.CancelCheckInListener;
import com.sollario.shad.app8mockup2.Listener.PaymentResultListener;
import com.sollario.shad.app8mockup2.NotificationSettings.ActiveTabNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.AuthorizationHandlerNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8CancelCheckInRequest;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.LockedErrorCodeChecker;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class ActiveTabScreen extends BaseActivity
        implements ActiveTabListener, SimplePopup.PopupListener,
        SwipeRefreshLayout.OnRefreshListener, CancelCheckInListener, AuthorizationListener, PaymentResultListener
{
    /**
     * Replaced on each successful check. The view itself reads the session from the data model,
     * not from this field.
     */
    private Session mCurrUserSession = null;
    private ListView mTabList = null;
    private ActiveTabAdapter mTabAdapter = null;
    private SimplePopup mActiveTabPopup = null;
    private App8CancelCheckInRequest mCancelReq = null;
    private AuthorizationHandler mAuthHandler = null;
    private Button mPayBtn = null;
    private Button mCancelBtn = null;
    private ActiveTabAvailabilityChecker mTabChecker = null;
    private SpinnerController mSpinner = null;
    /**
     * Its refreshing indicator is switched off by each of the three checker callbacks.
     */
    SwipeRefreshLayout mRefLayout = null;
    /**
     * Lets the anonymous click listeners pass the activity, because inside them "this" is the
     * listener.
     */
    private ActiveTabScreen mCurrActivity = null;
    private PaymentViewController mPaymentController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_tab_screen);

        mPaymentController = new PaymentViewController((ViewGroup)this.getWindow().getDecorView(),
                ((ViewGroup) getWindow().getDecorView()).getContext(), getDataModel(), this, this);
        mCurrActivity = this;

        mRefLayout = findViewById(R.id.RefreshLayout);
        mRefLayout.setOnRefreshListener(this);

        //Show the tab opened popup when the intent says a tab was just opened
        mActiveTabPopup = new SimplePopup(getWindow().getContext(), this);
        // Defaults to false when the extra is absent, so no popup is shown on a plain visit.
        Boolean tabOpened = getIntent().getBooleanExtra("tabOpened", false);
        // The intent must carry extras, since getExtras() returns null when it has none. A missing
        // restaurantName extra just gives null here.
        String restaurantName = getIntent().getExtras().getString("restaurantName");
        if(tabOpened)
        {
            // A joineeName extra picks the join variant of the opened popup. Without it, the
            // check-in variant is shown.
            if(getIntent().hasExtra("joineeName"))
            {
                String joineeName = getIntent().getStringExtra("joineeName");
                mActiveTabPopup.showPopup(ActiveTabNotificationSettingsCreator.makeTabJoinOpenedNotification(this, restaurantName, getDataModel().getUser().getFirstName(), joineeName), this);

            }
            else
            {
                mActiveTabPopup.showPopup(ActiveTabNotificationSettingsCreator.makeTabCheckInOpenedNotification(this, restaurantName, getDataModel().getUser().getFirstName()), this);
            }
            // A newly opened tab starts with no stored tip. This runs before the adapter and the
            // first updateView read the tip.
            getDataModel().setUserTip(null);
        }


        mCurrUserSession = getDataModel().getActiveSession();

        mTabList = findViewById(R.id.ActiveTabList);
        // A transparent selector hides the highlight on tapped rows.
        mTabList.setSelector(android.R.color.transparent);

        mTabAdapter = new ActiveTabAdapter(this.getApplicationContext(), mCurrUserSession, getDataModel().getUserTip(), ActiveTabAdapter.TYPE.ACTIVE_TAB, this);
        mTabList.setAdapter(mTabAdapter);

        mAuthHandler = new AuthorizationHandler(getWindow().getContext(), getDataModel(), this);
        mCancelReq = new App8CancelCheckInRequest(getWindow().getContext(), mAuthHandler );
        // Registering here is how OnCancelCheckInSuccess and OnCancelCheckInFailed reach this
        // activity.
        mCancelReq.registerListener(this);

        // Polling does not start yet; it starts in onResume and stops in onPause.
        mTabChecker = new ActiveTabAvailabilityChecker(getWindow().getContext(), getDataModel(), false);

        mPayBtn = findViewById(R.id.CompletePaymentButton);
        mPayBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                App8FirebaseAnalytics.logEvent(getWindow().getContext(), ActiveTabScreenAnalyticsBundleCreator.makePayBillButtonClickedAnalyticsBundle(getWindow().getContext(), App8FirebaseAnalytics.getViewTag(mPayBtn), App8FirebaseAnalytics.getActiveTabID(getDataModel())));
                // Polling resumes in onResume, or through onRefresh when the payment fails.
                mTabChecker.stopChecking();//pause the tab checker
                mPaymentController.startActiveTabPayment(getDataModel());
            }
        });

        mCancelBtn = findViewById(R.id.CancelCheckInButton);
        mCancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                App8FirebaseAnalytics.logEvent(getWindow().getContext(), ActiveTabScreenAnalyticsBundleCreator.makeCancelCheckinButtonClickedAnalyticsBundle(getWindow().getContext(), App8FirebaseAnalytics.getViewTag(mCancelBtn), App8FirebaseAnalytics.getActiveTabID(getDataModel())));
                // The confirm and dismiss presses come back through onPopupFirstButtonPressed and
                // onPopupSecondButtonPressed.
                mActiveTabPopup.showPopup(ActiveTabNotificationSettingsCreator.makeCancelCheckInNotificationSettings(mCurrActivity), mCurrActivity);
            }
        });

        //Set default button type
        mPayBtn.setVisibility(View.VISIBLE);

        // The spinner runs while the cancel request is in flight.
        mSpinner = new SpinnerController((ProgressBar)findViewById(R.id.pay_bill_spinner), getWindow());

        updateView(getDataModel().getActiveSession(), getDataModel().getUserTip());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Data is null when the launched screen finishes without setting a result, and then
        // nothing is refreshed.
        if (data == null) {return;}

        // 1 is the request code that BaseActivity.startAppActivity always uses, so this matches
        // any screen launched from here.
        if (requestCode == 1)
        {
            // The view is redrawn only when the returning screen reports a tip change.
            if(data.hasExtra( getString(R.string.app8_tip_update_key)))
            {
                updateView(getDataModel().getActiveSession(), getDataModel().getUserTip());
            }
        }
    }

    /**
     * Chooses the button and its label from the session passed in, but the adapter reloads the
     * session and tip from the data model. Callers should therefore store a new session in the
     * model first, as onActiveTabSuccess does.
     */
    public void updateView(Session session, UserTip currUserTip)
    {
        // Does nothing for a null session, for example after the session has been cleared.
        if(session == null) { return; }
        //Show the pay button only when there is something to pay
        if(session.getUserTab().getTotal().compareTo(BigDecimal.ZERO) > 0)
        {
            // A tab total above zero, such as 12.50, shows the pay button. A total of zero or less
            // shows the cancel button instead.
            mPayBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.GONE);
        }
        else
        {
            mPayBtn.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.VISIBLE);
        }

        mTabAdapter.updateAdapter(getDataModel().getActiveSession(), getDataModel().getUserTip());

        // The "0.00" pattern always gives two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
        // The label uses the total with the user's tip applied, while the visibility test above
        // uses the plain total.
        DecimalFormat df = new DecimalFormat("0.00");
        String labelTotal = getString(R.string.active_tab_pay_bill_button_text) + "  $" + df.format(session.getUserTab().calculateTotalWithUserSettings(getDataModel().getUserTip()));
        mPayBtn.setText(labelTotal);
    }

    //Called from a listener to leave this screen and clear the session data
    public void clearSession(boolean fromClosed)
    {
        // Both exits clear the session and tip before navigating.
        getDataModel().setActiveSession(null);
        getDataModel().setUserTip(null);
        if(fromClosed)
        {
            Intent backToMain = new Intent(this, HomeScreen.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, leaving home as the only
            // screen.
            startAppActivityWithFlags(backToMain, SCREEN_ID.ACTIVE_TAB_SCREEN, (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finishActivity();
        }
        else
        {
            // Through BaseActivity.onBackPressed, which also resets the whole data model if this
            // screen is the task root.
            onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updateView(getDataModel().getActiveSession(), getDataModel().getUserTip());
        // Polling starts on every resume.
        mTabChecker.startChecking(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mTabChecker.stopChecking();
    }

    @Override
    public void onActiveTabSuccess(Session session)
    {
        mRefLayout.setRefreshing(false);
        mCurrUserSession = session;
        // The session is stored before updateView because the adapter refresh reads it from the
        // model.
        getDataModel().setActiveSession(session);
        updateView(session, getDataModel().getUserTip());
    }

    @Override
    public void onActiveTabFailed()
    {
        mRefLayout.setRefreshing(false);
        mTabChecker.startDelayed(this);//continue checking until we error or close
    }

    @Override
    public void onActiveTabClosed()
    {
        mRefLayout.setRefreshing(false);
        // Stopped here in case a cancel request was running when the tab closed.
        mSpinner.stopAnimating();
        mActiveTabPopup.showPopup(ActiveTabNotificationSettingsCreator.makeTabClosedNotificationSettings(this), this);
    }

    @Override
    public void onPopupFirstButtonPressed(String popupTag)
    {
        // Every popup is dismissed first. Tags other than the two below only close.
        mActiveTabPopup.dismissPopup();

        if(popupTag.equals("Closed"))
        {
            clearSession(false);
        }
        else if(popupTag.equals("CancelCheckIn"))
        {
            // Uses the same bundle creator as the cancel button click, tagged with the confirm
            // button's text rebuilt from the popup settings.
            App8FirebaseAnalytics.logEvent(getWindow().getContext(), ActiveTabScreenAnalyticsBundleCreator.makeCancelCheckinButtonClickedAnalyticsBundle(getWindow().getContext(), ActiveTabNotificationSettingsCreator.makeCancelCheckInNotificationSettings(getWindow().getContext()).button1Text, App8FirebaseAnalytics.getActiveTabID(getDataModel())));

            // show the spinner while the cancel request runs
            mSpinner.startAnimating();
            // Sends the model's current user and session. The result arrives at
            // OnCancelCheckInSuccess or OnCancelCheckInFailed.
            mCancelReq.doCancelCheckinRequest(getDataModel().getUser(),getDataModel().getActiveSession());
        }
    }

    @Override
    public void onPopupCancelled(String popupTag)
    {

    }

    @Override
    public void onPopupSecondButtonPressed(String popupTag)
    {
        // Only the cancel check-in popup logs its second button. Every popup is dismissed below.
        if(popupTag.equals("CancelCheckIn"))
        {
            App8FirebaseAnalytics.logEvent(getWindow().getContext(), ActiveTabScreenAnalyticsBundleCreator.makeCancelCancelCheckinButtonPressAnalyticsBundle(getWindow().getContext(), ActiveTabNotificationSettingsCreator.makeCancelCheckInNotificationSettings(getWindow().getContext()).button2Text, App8FirebaseAnalytics.getActiveTabID(getDataModel())));
        }

        mActiveTabPopup.dismissPopup();
    }

    @Override
    public void onPopupShown(String popupTag)
    {

    }

    @Override
    public void onPopupDismissed(String popupTag)
    {

    }

    @Override
    public void onRefresh()
    {
        // Restarts polling so that pull-to-refresh runs a check now. The checker callbacks switch
        // off the indicator.
        mTabChecker.stopChecking();
        mTabChecker.startChecking(this);
    }

    @Override
    public void OnCancelCheckInSuccess()
    {
        mSpinner.stopAnimating();
        // After a cancel, the user goes back to the previous screen rather than home.
        clearSession(false);
    }

    @Override
    public void OnCancelCheckInFailed()
    {
        mSpinner.stopAnimating();
        mActiveTabPopup.showPopup(ActiveTabNotificationSettingsCreator.makeCancelCheckInFailedNotificationSettings(this), this);
    }



    @Override
    public void onProfileLocked()
    {

    }

    @Override
    public SCREEN_ID getScreenID()
    {
        return SCREEN_ID.ACTIVE_TAB_SCREEN;
    }

    @Override
    public void onAccessDenied()
    {
    }

    @Override
    public void onGenericDenied()
    {

    }

    @Override
    public void onAuthorizationOccurred()
    {

    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~PAYMENT RELATED CALLBACKS~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    @Override
    public void onPaymentSuccess(RatingLists list, int points)
    {
        // The rating screen gets the rating list. Points are added only when the tab has loyalty.
        Intent starRatingIntent = new Intent(this, StarRatingScreen.class);
        starRatingIntent.putExtra(getResources().getString(R.string.app8_ratings_parcel_key), list);
        // This must read the active session before the lines below clear it.
        if(getDataModel().getActiveSession().getUserTab().hasLoyalty()) {starRatingIntent.putExtra(getResources().getString(R.string.app8_ratings_points_key), points);}

        getDataModel().setActiveSession(null);
        getDataModel().setUserTip(null);
        // Adds the from-screen extra and blocks touches, as startAppActivity always does.
        startAppActivity(starRatingIntent, SCREEN_ID.ACTIVE_TAB_SCREEN);
    }

    @Override
    public void onPaymentFailed(int errorCode, JSONObject response)
    {
        // A locked session is checked first, then the declined code; any other code shows the
        // generic failure popup.
        if(LockedErrorCodeChecker.checkForSessionLockedError(mCurrActivity, errorCode))
        {
            mActiveTabPopup.showPopup(AuthorizationHandlerNotificationSettingsCreator.makeRebaseLockedNotificationSettings(this), this);
        }
        else if(errorCode == getResources().getInteger(R.integer.ERROR_PAYMENT_DECLINED))
        {
            mActiveTabPopup.showPopup(ActiveTabNotificationSettingsCreator.makePaymentDeclinedNotificationSettings(this), this);
        }
        else
        {
            mActiveTabPopup.showPopup(ActiveTabNotificationSettingsCreator.makePaymentFailedNotificationSettings(this), this);
        }

        // Restarts the polling that the pay button stopped and reloads the tab shown behind the
        // popup.
        onRefresh(); //Reload the tab
    }
}
