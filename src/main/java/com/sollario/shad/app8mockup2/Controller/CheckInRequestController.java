package com.sollario.shad.app8mockup2.Controller;

import android.content.Context;
import android.content.Intent;

import com.sollario.shad.app8mockup2.Activity.ActiveTabScreen;
import com.sollario.shad.app8mockup2.Activity.BaseActivity;
import com.sollario.shad.app8mockup2.Activity.CreditCardOverlay;
import com.sollario.shad.app8mockup2.Activity.PaymentRegistrationScreen;
import com.sollario.shad.app8mockup2.Activity.PersonalInfoScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Analytics.CheckInScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Analytics.RestaurantDetailsScreenAnalyticsBundleCreator;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.AuthorizationListener;
import com.sollario.shad.app8mockup2.Listener.CheckInListener;
import com.sollario.shad.app8mockup2.NotificationSettings.RestaurantDetailsNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8CheckInRequest;
import com.sollario.shad.app8mockup2.Util.App8CheckInPayload;
import com.sollario.shad.app8mockup2.Util.App8FirebaseAnalytics;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.SpinnerController;

/**
 * Runs one check-in at a time. It requires a payment option, opens the active tab on success and
 * shows a popup on failure. The popup's buttons send the user to the screen that fixes the cause.
 */
public class CheckInRequestController implements AuthorizationListener, CheckInListener, SimplePopup.PopupListener {

    private BaseActivity mParentActivity = null;
    private App8CheckInRequest mCheckInRequest = null;
    private SpinnerController mSpinner = null;
    private Context mParentContext = null;
    private Restaurant mCurrRestaurant = null;
    private Boolean mCloseParentActivity = false; // If the check-in is successful, closes the prior activity which launched the check-in controller
    private SimplePopup mNotification = null;
    private Boolean mRequestMutex = false;  // This flag exists to prevent this class from making another request, before it has received a response to the first one

    public CheckInRequestController(BaseActivity parentActivity, Context parentContext, SpinnerController spinner, Boolean closeParent) {

        mParentActivity = parentActivity;
        mSpinner = spinner;
        mParentContext = parentContext;
        mCheckInRequest = new App8CheckInRequest(mParentContext, new AuthorizationHandler(mParentContext, mParentActivity.getDataModel(), this));
        mCheckInRequest.registerListener(this);
        mCloseParentActivity = closeParent;
        mNotification = new SimplePopup(mParentContext, this);
    }

    public void doCheckInRequest(Restaurant currRestaurant,  User currUser) {

        if (mRequestMutex) {
            // If we are already making a request to check-in, then don't make another one
            return;
        }

        // Stored before the payment check, so the "NoPayment" popup can put this restaurant into
        // the payment-registration payload.
        mCurrRestaurant = currRestaurant;
        // Before checking in, we check to see whether the user has any payment options. If they do not, then we must
        // make them add one.

        if (this.checkForPaymentOptions(currUser)) {
            // If the user has payment options, then we can attempt the request...
            mSpinner.startAnimating();
            // Send out the check-in request
            mCheckInRequest.doCheckInRequest(currUser, currRestaurant);
            // Set the mutex to let this class know to not make another request until this one has finished
            mRequestMutex = true;
        }
    }

    public boolean isMakingRequest() {

        return mRequestMutex;
    }

    /**
     * The authorization callbacks only stop the spinner. The request flag is cleared only by the
     * check-in success and failure callbacks.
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
    public void OnCheckinSuccessful(Session session) {

        // Cleared first, so a new check-in can be requested as soon as this one has answered.
        mRequestMutex = false;

        // Update spinner first
        mSpinner.stopAnimating();

        // Log success
        App8FirebaseAnalytics.logEvent(mParentContext, CheckInScreenAnalyticsBundleCreator.makeCheckinSuccessAnalyticsBundle(mParentContext, App8FirebaseAnalytics.getSessionID(mParentActivity.getDataModel())));

        // Move to active tab screen
        toActiveTab(session);
    }

    @Override
    public void OnCheckinFailed(String message, int responseCode) {

        // No longer making a request
        mRequestMutex = false;

        App8FirebaseAnalytics.logEvent(mParentContext, CheckInScreenAnalyticsBundleCreator.makeCheckinFailedAnalyticsBundle(mParentContext, App8FirebaseAnalytics.getSessionID(mParentActivity.getDataModel())));

        // Stop spinner
        mSpinner.stopAnimating();

        // Handle error response codes
        handleError(message, responseCode);
    }

    /**
     * An empty payment list returns false after logging the prompt and showing the add-payment
     * popup. Callers that get false must not show their own prompt.
     */
    public Boolean checkForPaymentOptions(User currUser) {

        if (currUser.getPayOptions().size() > 0) {

            // The user has atleast one payment option

            return true;
        }

        App8FirebaseAnalytics.logEvent(mParentContext, RestaurantDetailsScreenAnalyticsBundleCreator.makePromptPaymentSetupNotificationAnalyticsBundle(mParentContext));

        // Otherwise it does not so we have to notify them that they need to add one

        mNotification.showPopup(RestaurantDetailsNotificationSettingsCreator.makePaymentCheckInFailedNotificationSettings(mParentContext), this);

        return false;
    }

    private void handleError(String responseString, int responseCode) {

        // The response code is compared with integer resources. Any code other than these two gets
        // the generic check-in failed popup.
        if (responseCode == mParentActivity.getResources().getInteger(R.integer.ERROR_NO_PHONE_NUMBER)) {
            mNotification.showPopup(RestaurantDetailsNotificationSettingsCreator.makeNoPhoneNumberNotificationSettings(mParentContext), this);

        } else if (responseCode == mParentActivity.getResources().getInteger(R.integer.ERROR_ALL_CARDS_EXPIRED)) {
            mNotification.showPopup(RestaurantDetailsNotificationSettingsCreator.makeCheckInAllCardsExpiredNotificationSettings(mParentContext), this);
        } else {
            mNotification.showPopup(RestaurantDetailsNotificationSettingsCreator.makeCheckInFailedNotificationSettings(mParentContext), this);
        }
    }

    @Override
    public void onPopupFirstButtonPressed(String tag) {

        mNotification.dismissPopup();

        // The tags come from the notification settings passed to showPopup. A tag matching none of
        // these branches only dismisses the popup.
        if (tag == "NoPhone") {

            Intent intent = new Intent(mParentContext, PersonalInfoScreen.class);
            mParentActivity.startAppActivity(intent, SCREEN_ID.UNKNOWN);

        }

        if (tag == "AllExpired") {

            Intent intent = new Intent(mParentContext, CreditCardOverlay.class);
            mParentActivity.startAppActivity(intent, SCREEN_ID.UNKNOWN);
        }

        if (tag == "NoPayment") {

            App8FirebaseAnalytics.logEvent(mParentContext, RestaurantDetailsScreenAnalyticsBundleCreator.makeAddCardButtonPressedAnalyticsBundle(mParentContext));

            // The payload carries the restaurant to the payment screen under "COMPLETECHECKIN".
            // handleCheckInPayload can later run the check-in from such a payload.
            App8CheckInPayload payload = new App8CheckInPayload(mCurrRestaurant);

            Intent intent = new Intent(mParentActivity, PaymentRegistrationScreen.class);

            intent.putExtra("TYPE", "ADD");
            intent.putExtra("COMPLETECHECKIN", payload);

            mParentActivity.startAppActivity(intent, SCREEN_ID.CREDIT_CARD_OVERLAY_SCREEN);
        }
    }

    @Override
    public void onPopupSecondButtonPressed(String tag) {
        mNotification.dismissPopup();

        if (tag == "NoPayment") {

            App8FirebaseAnalytics.logEvent(mParentContext, RestaurantDetailsScreenAnalyticsBundleCreator.makeCancelAddCardButtonPressedAnalyticsBundle(mParentContext));
        }
    }

    public void handleCheckInPayload(App8CheckInPayload payload) {

        // A null payload is ignored, so callers can pass an absent extra without checking it
        // first.
        if (payload != null) {
            payload.executeCheckIn(this, mParentActivity.getDataModel().getUser());
        }
    }

    private void toActiveTab(Session session) {

        // The session is stored in the data model before the screen starts, so the active tab
        // screen can read it from there.
        mParentActivity.getDataModel().setActiveSession(session);
        Intent intent = new Intent(mParentContext, ActiveTabScreen.class);
        intent.putExtra("tabOpened", true);
        // mCurrRestaurant is always set in doCheckInRequest before any request is sent, so it is
        // non-null here.
        intent.putExtra("restaurantName", mCurrRestaurant.getName());

        // FLAG_ACTIVITY_FORWARD_RESULT hands the parent's pending result target to the active tab
        // screen. Finishing the parent then doesn't break the result chain.
        if (mCloseParentActivity) {

            // If the restaurant details screen shouldn't be on the stack anymore, close it
            mParentActivity.startAppActivityWithFlags(intent, SCREEN_ID.RESTAURANT_DETAILS_SCREEN, Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            mParentActivity.finishActivity();
        } else {
            mParentActivity.startAppActivity(intent, SCREEN_ID.RESTAURANT_DETAILS_SCREEN);
        }
    }

    @Override
    public void onPopupShown(String tag) {

    }

    @Override
    public void onPopupDismissed(String tag) {

    }

    @Override
    public void onPopupCancelled(String tag) {

    }
}
