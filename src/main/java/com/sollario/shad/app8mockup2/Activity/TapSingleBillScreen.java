/*
 * Shows one tab's bill as a list and lets the user pay it, tip on it, and refresh it. onCreate
 * reads the tab, restaurant and list position from the launching intent. It then builds the
 * adapter, pay controller, popup, spinner and cheque refresh request, with this activity
 * registered as the listener for each. Refresh results, tip changes and tip-screen results all
 * pass through updateAdapter, which stores the new tab and tip, relabels the pay button and
 * refreshes the list. Payment and refresh errors become tagged popups, and the tag of a
 * first-button press decides whether to refresh, stay, go home or reopen bill selection. mCurrTab
 * and mCurrTip are the shared state that payment, refresh and the button label all read.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.Adapter.TapSingleBillAdapter;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Controller.TapPaymentViewController;
import com.sollario.shad.app8mockup2.Data.CombinedTab;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.Listener.PaymentResultListener;
import com.sollario.shad.app8mockup2.Listener.RefreshTableListener;
import com.sollario.shad.app8mockup2.Listener.TipUpdateListener;
import com.sollario.shad.app8mockup2.NotificationSettings.ActiveTabNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.AuthorizationHandlerNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.NTNotificationSettings;
import com.sollario.shad.app8mockup2.NotificationSettings.RestaurantDetailsNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.SelectTableNotificationsSettingsCreator;
import com.sollario.shad.app8mockup2.NotificationSettings.TapTableNotificationSettings;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8RefreshChequeRequest;
import com.sollario.shad.app8mockup2.Util.LockedErrorCodeChecker;
import com.sollario.shad.app8mockup2.Util.NotificationSettings;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TapSingleBillScreen extends BaseActivity implements PaymentResultListener, SimplePopup.PopupListener,
        TipUpdateListener, RefreshTableListener, TapSingleBillAdapter.TapSingleBillListener {

    TapSingleBillAdapter mAdapter = null;
    TapPaymentViewController mPayController = null;
    TapTab mCurrTab = null;
    SimplePopup mPopup = null;
    App8RefreshChequeRequest mRefReq = null;
    SpinnerController mSpinner = null;
    /**
     * Stays null until a tip arrives from onTipUpdated or TipUpdatedReceiver, so the first button
     * label and any payment started before then get a null tip.
     */
    UserTip mCurrTip = null;
    Restaurant mCurrRestaurant = null;
    /**
     * Kept so the anonymous click listener can pass the activity where plain this would refer to
     * the listener itself.
     */
    TapSingleBillScreen mCurrActivity =  null;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_single_bill_screen);

        // Copies the current window attributes before editing them, so that setAttributes changes
        // only the width to MATCH_PARENT and keeps every other window setting.
        WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);



        mPopup = new SimplePopup(this, this);
        mCurrActivity = this;

        // The controller is attached to the decor view and given this activity for both listener
        // arguments, so payment outcomes come back to onPaymentSuccess and onPaymentFailed here.
        mPayController = new TapPaymentViewController((ViewGroup)getWindow().getDecorView(), getWindow().getContext(),
                                                        getDataModel(), this, this);

        mCurrTab = (TapTab) getIntent().getParcelableExtra("currTab");
        mCurrRestaurant = (Restaurant) getIntent().getParcelableExtra("restaurant");
        // Falls back to position 1 when the launching intent has no "currPos" extra.
        int posFromIntent = getIntent().getIntExtra("currPos", 1);

        // Registering this activity as listener is what routes refresh responses to
        // onTableRefreshed and onTableRefreshError.
        mRefReq = new App8RefreshChequeRequest(this);
        mRefReq.registerListener(this);

        mSpinner = new SpinnerController((ProgressBar)this.findViewById(R.id.spinner), getWindow());
        // The spinner starts stopped and only runs while doRefresh has a request outstanding.
        mSpinner.stopAnimating();

        // the refresh request must exist before a deep-linked tab is refreshed
        if (getIntent().hasExtra("isDeeplinked"))
            doRefresh();

        mAdapter = new TapSingleBillAdapter(this, (ViewGroup) getWindow().getDecorView(), mCurrTab, null,
                                                getDataModel().getUser(), posFromIntent, this);

        ListView list = (ListView)findViewById(R.id.itemList);
        list.setAdapter(mAdapter);
        list.setDivider(null);

        Button pay = (Button)findViewById(R.id.CompletePaymentButton);
        pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no stored payment option, the check-in failed popup is shown instead of the
                // pay controller.
                if (getDataModel().getUser().getPayOptions().size() == 0) {
                    mPopup.showPopup(RestaurantDetailsNotificationSettingsCreator.makePaymentCheckInFailedNotificationSettings(mCurrActivity), mCurrActivity);
                } else {
                    showPayController();
                }
            }
        });


        // Sets the initial button label and enabled state from the intent's tab, before any tip
        // has been chosen.
        onUpdateTotal(mCurrTab, mCurrTip);

    }

    /**
     * Hands the current tab, data model, tip and restaurant to the controller, so whatever tip is
     * stored at click time is the one charged.
     */
    public void showPayController() {
        mPayController.startTapActiveTabPayment(mCurrTab, getDataModel(), mCurrTip, mCurrRestaurant);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Marks the launching intent with "shouldRefresh" and returns it with RESULT_OK, so the
     * calling screen can tell it should reload.
     */
    @Override
    public void setPassbackValues() {
        super.setPassbackValues();
        getIntent().putExtra("shouldRefresh", true);
        setResult(RESULT_OK, getIntent());
    }

    @Override
    public void onPaymentSuccess(RatingLists ratings, int numPoints) {
        mSpinner.stopAnimating();
        Intent intent = new Intent(this, StarRatingScreen.class);

        intent.putExtra(getString(R.string.app8_ratings_parcel_key), ratings);

        // A zero point count is left out of the extras, so the rating screen sees the key only
        // when points were earned.
        if(numPoints != 0)
            intent.putExtra(getString(R.string.app8_ratings_points_key), numPoints);

        startAppActivity(intent, SCREEN_ID.TAP_ACTIVE_TAB_CONTROLLER);
    }

    /**
     * The new tab and tip are stored first, so the button label and the adapter are both rebuilt
     * from the same values.
     */
    public void updateAdapter(TapTab newTab, UserTip tip) {
        mCurrTip = tip;
        mCurrTab = newTab;

        onUpdateTotal(mCurrTab, mCurrTip);
        mAdapter.updateAdapter(mCurrTab, mCurrTip, getDataModel().getUser());
    }

    @Override
    public void onPaymentFailed(int errorCode, JSONObject response) {
        mSpinner.stopAnimating();

        // The session-locked check runs before any code comparison, so a code it recognises always
        // gets the locked popup even if it also matches a later branch.
        if(LockedErrorCodeChecker.checkForSessionLockedError(mCurrActivity, errorCode)) {
            mPopup.showPopup(AuthorizationHandlerNotificationSettingsCreator.makeRebaseLockedNotificationSettings(this), this);
        } else if (errorCode == getResources().getInteger(R.integer.ERROR_PAYMENT_DECLINED)) {
            mPopup.showPopup(ActiveTabNotificationSettingsCreator.makePaymentDeclinedNotificationSettings(this), this);
        } else if (errorCode == getResources().getInteger(R.integer.ERROR_TAP_LAST_BILL_PAID)) {
            mPopup.showPopup(ActiveTabNotificationSettingsCreator.makeTapLastBillPaidNotificationSetting(this), this);
        } else if (errorCode == getResources().getInteger(R.integer.ERROR_TAP_BILL_PAID) || errorCode == getResources().getInteger(R.integer.ERROR_TAP_BILL_PAID_APP8)) {
            mPopup.showPopup(ActiveTabNotificationSettingsCreator.makeTapBillPaidNotificationSettings(this), this);
        } else if (errorCode == getResources().getInteger(R.integer.ERROR_HTTP_MISSING)) {
            mPopup.showPopup(TapTableNotificationSettings.makeTableNeedsRefreshNotification(this), this);
        } else if(errorCode == getResources().getInteger(R.integer.ERROR_PAYMENT_POSTAL_CODE)) {
            mPopup.showPopup(ActiveTabNotificationSettingsCreator.makePostalCodeError(this), this);
        } else if(errorCode == getResources().getInteger(R.integer.ERROR_TD_READD_CARD)) {
            mPopup.showPopup(TapTableNotificationSettings.makeTDReaddCardNotification(this), this);
        } else if (errorCode == getResources().getInteger(R.integer.ERROR_ACTIVE_TAB_MOVED)) {
            // A moved-tab error without a readable table number falls back to the generic
            // payment-failed popup.
            String newTable = getNewTableFrom(response);

            if(!newTable.equals("")) {
                mPopup.showPopup(ActiveTabNotificationSettingsCreator.makeActiveTabMovedError(this, newTable, mCurrRestaurant.getID()), this);
            } else {
                mPopup.showPopup(ActiveTabNotificationSettingsCreator.makePaymentFailedNotificationSettings(this), this);
            }
        } else {
            mPopup.showPopup(ActiveTabNotificationSettingsCreator.makePaymentFailedNotificationSettings(this), this);
        }
    }

    /**
     * Looks for "tableNum" inside a nested "error" object when one exists, otherwise at the top
     * level. For example, {"error":{"tableNum":"12"}} gives "12" and {"tableNum":"5"} gives "5".
     * It returns the empty string when the key is absent, which onPaymentFailed treats as no known
     * table.
     */
    public String getNewTableFrom(JSONObject response) {
        String value = "";

        if (response.has("error")) {
            response = response.optJSONObject("error");
            if(response.has("tableNum")) {
                value = response.optString("tableNum");
            }
        } else {
            if(response.has("tableNum")) {
                value = response.optString("tableNum");
            }
        }

        return value;
    }

    @Override
    public void onPopupFirstButtonPressed(String tag)  {
        // "NoPayment" opens card registration with a DoPaymentReceiver, so a newly added card can
        // reopen the pay controller on return. Other tags are routed by tab type.
        if(tag == "NoPayment") {
            mPopup.dismissPopup();
            Intent intent = new Intent(this, PaymentRegistrationScreen.class);
            intent.putExtra("TYPE", "ADD");
            intent.putExtra("RECEIVER", new DoPaymentReceiver());
            startAppActivity(intent, SCREEN_ID.TAP_ACTIVE_TAB_CONTROLLER);
        } else if (mCurrTab instanceof CombinedTab) {
            handleMultiPayNotifications(tag);
        } else { // tap
            handleTapNotifications(tag);
        }
    }

    private void handleTapNotifications(String tag) {
        // The settings are read before the popup is dismissed, because the ActiveTabMoved branch
        // needs the table and restaurant they carry.
        NotificationSettings settings = mPopup.getNotificationSettings();
        mPopup.dismissPopup();

         if (tag.equals("Locked")) {
            doRefresh();
        } else if (tag.equals("TapBillPaid")) {
            doRefresh();
        } else if (tag.equals("TableNeedsRefresh")) {
            finishActivity();
        } else if (tag.equals("noBillFound") || tag.equals("TapLastBillPaid")) {
             // Clearing the task and starting the home screen leaves no way back to this finished
             // bill.
             startAppActivityWithFlags(new Intent(this, HomeScreen.class), SCREEN_ID.TAP_ACTIVE_TAB_CONTROLLER, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
             finishActivity();
        } else if (tag.equals("PayDeclined")) {
            // A declined payment only closes the popup and leaves the bill on screen for another
            // attempt.
            return;
        } else if (tag.equals("ActiveTabMoved")) {
             NTNotificationSettings newSettings = (NTNotificationSettings) settings;

             goToBillSelection(newSettings.mNewTable, newSettings.mRestaurantID);
        } else {
            doRefresh();
        }
    }

    /**
     * Starts home with clear-task flags first, then bill selection on top of it, so pressing back
     * from bill selection lands on home. Both screens open without animation.
     */
    public void goToBillSelection(String newTable, String restaurantID) {
        Intent homeIntent = new Intent(this, HomeScreen.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Intent selectBillIntent = new Intent(this, BillSelectionScreen.class);
        selectBillIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        selectBillIntent.putExtra("restID", restaurantID);
        selectBillIntent.putExtra("tableNum", newTable);

        startAppActivity(homeIntent, SCREEN_ID.BASE_SCREEN);
        startAppActivity(selectBillIntent, SCREEN_ID.HOME_SCREEN);
    }

    /**
     * For combined tabs, every tag other than ActiveTabMoved and PayFailed rebuilds the home
     * screen and reopens bill selection. That bill selection uses the combined tab's own
     * restaurant and table.
     */
    private void handleMultiPayNotifications(String tag) {
        NotificationSettings settings = mPopup.getNotificationSettings();
        mPopup.dismissPopup();

        if (tag.equals("ActiveTabMoved")) {
            NTNotificationSettings newSettings = (NTNotificationSettings) settings;
            goToBillSelection(newSettings.mNewTable, newSettings.mRestaurantID);
        } else if (tag.equals("PayFailed")) {
            return;
        } else {
            Intent homeIntent = new Intent(this, HomeScreen.class);
            Intent selectBillIntent = new Intent(this, BillSelectionScreen.class);
            selectBillIntent.putExtra("restID", ((CombinedTab) mCurrTab).getRestaurant().getID());
            selectBillIntent.putExtra("tableNum", mCurrTab.getTableNum());

            startAppActivityWithFlags(homeIntent, SCREEN_ID.TAP_ACTIVE_TAB_CONTROLLER, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startAppActivity(selectBillIntent, SCREEN_ID.TAP_ACTIVE_TAB_CONTROLLER);
        }
    }

    @Override
    public void onTableRefreshed(JSONObject chequeJSON) {
        if (mSpinner != null) {
            mSpinner.stopAnimating();
        }

        ArrayList<String> billList = new ArrayList<>();
        JSONArray billArray = chequeJSON.optJSONArray("sessions");

       for (int i = 0; i < billArray.length(); i++) {
            JSONObject item = billArray.optJSONObject(i);
            if (item != null)
                billList.add(item.optString("check"));
        }

        // The tab is updated in place from the cheque JSON, then pushed through updateAdapter with
        // the existing tip so the label and list match the new amounts.
        mCurrTab.updateWithJSON(chequeJSON, getDataModel().getUser());
        updateAdapter(mCurrTab, mCurrTip);
    }

    @Override
    public void onTableRefreshError(int errorCode) {
        // Popups are shown only when the spinner exists. Error codes not listed here just stop the
        // spinner and leave the screen as it is.
        if (mSpinner != null) {
            mSpinner.stopAnimating();

            if (errorCode == getResources().getInteger(R.integer.ERROR_HTTP_MISSING) || errorCode == getResources().getInteger(R.integer.ERROR_TAP_BILL_INTERNAL_MISSING)) {
                mPopup.showPopup(TapTableNotificationSettings.makeTableNeedsRefreshNotification(this), this);
            } else if (errorCode == getResources().getInteger(R.integer.ERROR_TAP_BILL_CLOSED)) {
                mPopup.showPopup(SelectTableNotificationsSettingsCreator.makeTableNotFoundNotification(this), this);
            }
        }
    }

    @Override
    public void onPopupSecondButtonPressed(String tag)  {
        // Only "NoPayment" reacts to the second button, by closing the popup. Every other tag
        // ignores it.
        if(tag == "NoPayment") {
            mPopup.dismissPopup();
        }
    }

    /**
     * Chooses the pay button state in a fixed order: pending tab, empty tab, paid or non-positive
     * total, and finally a payable total. The payable case formats the tip-inclusive total to two
     * decimals, so 12.5 shows as "$12.50" and the button is enabled. Returns early if the layout
     * has no pay button.
     */
    public void onUpdateTotal(TapTab tab, UserTip tip ) {
        Button pay = (Button)findViewById(R.id.CompletePaymentButton);
        if(pay == null) return;

        if (tab.getState() == TapTab.STATE.PENDING) {
            pay.setEnabled(false);
            pay.setText(getString(R.string.tap_active_tab_unavailable));
        } else {
            if(tab.isEmpty()) {
                pay.setEnabled(false);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                pay.setText(getString(R.string.tap_active_tab_pay_bill) + " $" + decimalFormat.format(0.0));
            }
            else if(tab.getIsPaid() || tab.calculateTotalWithUserSettings(tip).compareTo(BigDecimal.ZERO) <= 0) {
                pay.setEnabled(false);
                pay.setText(getString(R.string.tap_active_tab_paid));

            } else {
                pay.setEnabled(true);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                pay.setText(getString(R.string.tap_active_tab_pay_bill) + " $" + decimalFormat.format(tab.calculateTotalWithUserSettings(tip)));
            }
        }
    }

    @Override
    public void onTipUpdated(UserTip tip) {
        this.updateAdapter(mCurrTab, tip);
    }

    public void startTipController(TipUpdateListener listener) {
        // The tip screen reports back through the TipUpdatedReceiver sent as the "Receiver" extra,
        // which then calls updateAdapter.
        Intent tipIntent = new Intent(this, TipViewActivity.class);
        tipIntent.putExtra("Receiver", new TipUpdatedReceiver());
        startAppActivity(tipIntent, SCREEN_ID.TAP_ACTIVE_TAB_CONTROLLER);
    }



    @Override
    public void onPopupCancelled(String tag) {

    }

    @Override
    public void onPopupDismissed(String tag) {

    }

    @Override
    public void onPopupShown(String tag) {

    }

    /**
     * Does nothing without a tab. The spinner started here is stopped by whichever refresh
     * callback fires.
     */
    public void doRefresh() {
        if (mCurrTab == null) return;
        if (mSpinner != null) mSpinner.startAnimating();

        mRefReq.doRefreshChequeRequest(mCurrTab.getSessionId(), getDataModel().getUser());
    }

    @Override
    public void onTipClicked() {
        startTipController(this);
    }

    /**
     * Built with a Handler on the creating thread, so results from the registration screen are
     * delivered on that thread.
     */
    public class DoPaymentReceiver extends ResultReceiver {

        public DoPaymentReceiver() { super(new Handler()); }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // PaymentRegistrationScreen sets "CheckCardsUpated" when it returns. The pay controller
            // is reopened only if a card is now on file.
            if(resultData.getBoolean("CheckCardsUpated")) {
                if ( getDataModel().getUser().getPayOptions().size() > 0) {
                    showPayController();
                }
                // The flag is removed after being handled, whether or not a card was added.
                resultData.remove("CheckCardsUpated");
            }
        }
    }

    public class TipUpdatedReceiver extends ResultReceiver {

        public TipUpdatedReceiver() { super(new Handler()); }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A result without "UserTip" is ignored. Otherwise the current tab is kept and only
            // the tip is replaced.
            if(resultData.containsKey("UserTip")) {
                updateAdapter(mCurrTab, (UserTip)resultData.getParcelable("UserTip"));
            }
        }
    }
}
