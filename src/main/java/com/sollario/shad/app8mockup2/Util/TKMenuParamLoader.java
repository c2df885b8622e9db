/*
 * Fetches a one-time token for the current user and, once it arrives, opens the restaurant's menu
 * in WebViewActivity with the token and order details as request parameters. If the token fails,
 * it shows a table-not-found popup instead. goToTKMenu stores all of its arguments in fields
 * because the result comes back later through onTokenSuccess or onTokenFailed, which read that
 * shared state. goToTKMenu must therefore run before either callback, and each call overwrites
 * what the previous call stored.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.content.Intent;

import com.sollario.shad.app8mockup2.Activity.BaseActivity;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Activity.WebViewActivity;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Listener.OTPTokenListener;
import com.sollario.shad.app8mockup2.NotificationSettings.SelectTableNotificationsSettingsCreator;
import com.sollario.shad.app8mockup2.Requests.App8OTPTokenRequest;

import java.util.HashMap;

public class TKMenuParamLoader implements OTPTokenListener, SimplePopup.PopupListener {
    App8OTPTokenRequest mOTPReq = null;
    Context mContext = null;
    String mTableNumber = "";
    Restaurant mCurrRest = null;
    DataModelHolder mDataModel = null;
    boolean mIsTakeout = false;

    SpinnerController mSpinner = null;

    SimplePopup mErrNotification = null;
    /**
     * The loader registers itself as the request's listener, so the token outcome is delivered to
     * the callbacks below.
     */
    public TKMenuParamLoader(Context context){
        mOTPReq = new App8OTPTokenRequest(context);
        mOTPReq.registerListener(this);
        mContext = context;
    }
    /**
     * Spinner and errNotification may be null and are then skipped, but dataModel must not be null
     * because its user is read at once.
     */
    public void goToTKMenu(String tableNumber, Restaurant currRest, DataModelHolder dataModel, boolean isTakeout, SpinnerController spinner, SimplePopup errNotification){
        mTableNumber = tableNumber;
        mErrNotification = errNotification;
        mCurrRest = currRest;
        mDataModel = dataModel;
        mIsTakeout = isTakeout;
        mSpinner = spinner;
        if(mSpinner != null){
            mSpinner.startAnimating();
        }
        mOTPReq.fetchToken(mDataModel.getUser());
    }
    @Override
    public void onTokenSuccess(String token) {
        if(mSpinner != null){
            mSpinner.stopAnimating();
        }
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", mCurrRest.getMenuURL(mContext));
        HashMap<String, String> param = new HashMap<>();
        param.put("restaurantId", mCurrRest.getID());
        // userId is sent only when the user has at least one pay option saved.
        if(mDataModel.getUser().getPayOptions().size() > 0) {
            param.put("userId", mDataModel.getUser().getID());
        }
        param.put("token", token);
        // Exactly one of takeout or tableNum is sent: a takeout order gets takeout=true, while a
        // table order such as table "12" gets tableNum=12.
        if(mIsTakeout){
            param.put("takeout", "true");
        }
        else {
            param.put("tableNum", mTableNumber);
        }
        intent.putExtra("params", param);
        // A BaseActivity context launches through startAppActivity tagged with the bill selection
        // screen id, and any other context starts the intent directly.
        if(mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startAppActivity(intent, SCREEN_ID.BILL_SELECTION_SCREEN);
        }
        else{
            mContext.startActivity(intent);
        }
    }
    @Override
    public void onTokenFailed() {
        if(mSpinner != null){
            mSpinner.stopAnimating();
        }
        if(mErrNotification != null) {
            // Passing this as the popup listener makes either button press dismiss the popup.
            mErrNotification.showPopup(SelectTableNotificationsSettingsCreator.makeTableNotFoundNotification(mContext), this);
        }
    }
    @Override
    public void onPopupFirstButtonPressed(String tag) {
        // Both buttons do the same thing, since the error popup offers no other action.
        mErrNotification.dismissPopup();
    }
    @Override
    public void onPopupSecondButtonPressed(String tag) {
        mErrNotification.dismissPopup();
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
}
