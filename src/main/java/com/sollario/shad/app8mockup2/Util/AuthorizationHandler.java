/*
 * Turns a failed Volley request into one of three popup flows: authorization required, access
 * denied, or generic denial. The unauthorized and forbidden status codes come from integer
 * resources. Each flow first tells the optional listener, then shows a SimplePopup built from the
 * matching notification settings, and this class receives that popup's button callbacks. Pressing
 * the first button on a popup tagged "Authorize" resets the app's data model and opens the login
 * screen in a fresh task.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Activity.App8App;
import com.sollario.shad.app8mockup2.Activity.LoginScreen;
import com.sollario.shad.app8mockup2.Activity.SCREEN_ID;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Listener.AuthorizationListener;
import com.sollario.shad.app8mockup2.NotificationSettings.AuthorizationHandlerNotificationSettingsCreator;
import com.sollario.shad.app8mockup2.R;

public class AuthorizationHandler implements SimplePopup.PopupListener
{
    private SimplePopup          mAuthorizePopup = null;
    private Context              mContext        = null;
    private DataModelHolder      mHolder         = null;
    private AuthorizationListener mListener       = null;

    public AuthorizationHandler(Context context, DataModelHolder holder, AuthorizationListener listener)
    {
        mContext = context;
        mHolder  = holder;
        mListener = listener;
    }

    /**
     * The popup is created on the first flow and reused for every later one.
     */
    private void showPopup(NotificationSettings authorizeNotificationSettings)
    {
        if (mAuthorizePopup == null)
            mAuthorizePopup = new SimplePopup(mContext, this);
        mAuthorizePopup.showPopup(authorizeNotificationSettings, this);
    }

    public void StartAuthorizationFlow()
    {
        if (mListener != null) mListener.onAuthorizationOccurred();
        showPopup(AuthorizationHandlerNotificationSettingsCreator.makeAuthorizationRequiredNotificationSettings(mContext));
    }

    public void StartAccessDeniedFlow()
    {
        if (mListener != null) mListener.onAccessDenied();
        showPopup(AuthorizationHandlerNotificationSettingsCreator.makeAccessDeniedNotificationSettings(mContext));
    }

    public void StartGenericDeniedFlow()
    {
        if (mListener != null) mListener.onGenericDenied();
        showPopup(AuthorizationHandlerNotificationSettingsCreator.makeGenericDeniedNotificationSettings(mContext));
    }

    /**
     * Returns true for an AuthFailureError that carries the unauthorized status, or for any error
     * that carries the forbidden status. No-connection and timeout errors return false before the
     * forbidden check runs. An error with no network response never counts as an authorization
     * error.
     */
    public Boolean isAuthorizationError(int requestTag, VolleyError error)
    {
        if (error instanceof AuthFailureError && error.networkResponse != null && error.networkResponse.statusCode == mContext.getResources().getInteger(R.integer.ERROR_HTTP_UNAUTHORIZED))
            return true;

        if (error instanceof NoConnectionError)
            return false;

        if (error instanceof TimeoutError)
            return false;

        if (error.networkResponse != null && error.networkResponse.statusCode == mContext.getResources().getInteger(R.integer.ERROR_HTTP_FORBIDDEN))
            return true;


        return false;
    }

    /**
     * Unlike isAuthorizationError, this sends no-connection, timeout and any other error without a
     * matching status to the generic denied flow.
     */
    public void handleAuthorizationError(int requestTag, VolleyError error)
    {
        //NOTE: Switch off the error and pass it onto the proper flow
        if (error instanceof AuthFailureError && error.networkResponse != null && error.networkResponse.statusCode == mContext.getResources().getInteger(R.integer.ERROR_HTTP_UNAUTHORIZED))
            StartAuthorizationFlow();
        else if (error.networkResponse != null && error.networkResponse.statusCode == mContext.getResources().getInteger(R.integer.ERROR_HTTP_FORBIDDEN))
            StartAccessDeniedFlow();
        else
            StartGenericDeniedFlow();

    }


    //LISTENER - popup callbacks
    @Override
    public void onPopupFirstButtonPressed(String tag)
    {
        mAuthorizePopup.dismissPopup();
        if (tag.equals("Authorize"))
        {
            Intent loginScreen = new Intent(mContext, LoginScreen.class);
            App8App app8App = ((App8App) mContext.getApplicationContext());
            // mHolder must be non-null here, since its configuration is read for the reset.
            if (app8App != null) app8App.resetDataModel(mHolder.getConfiguration());
            loginScreen.putExtra(mContext.getResources().getString(R.string.app8_from_screen_key), SCREEN_ID.AUTHORIZATION_OVERLAY);
            // NEW_TASK is required when mContext is not an Activity, and with CLEAR_TASK the login
            // screen replaces every activity in the task, so Back cannot return to the screen
            // whose request failed.
            loginScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(loginScreen);
        }
    }

    @Override
    public void onPopupSecondButtonPressed(String tag)
    {
        // The second button only closes the popup; no flow continues.
        mAuthorizePopup.dismissPopup();
    }

    @Override
    public void onPopupCancelled(String tag) {}

    @Override
    public void onPopupDismissed(String tag){}

    @Override
    public void onPopupShown(String tag) {}
}
