/*
 * Exchanges a completed Facebook login for an app login. onSuccess keeps the Facebook access token
 * and POSTs an empty form to the facebook token endpoint. The overridden getApp8Headers sends that
 * token in an access_token header in place of the base class's headers. A successful reply becomes
 * a User of the Facebook account type for the LoginCompleteListener given at construction, while
 * Facebook errors and network errors both go to OnLoginFailed.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.LoginCompleteListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class App8FacebookLoginCallback extends App8BaseLoginRequest implements FacebookCallback<LoginResult>, Response.Listener<JSONObject> {

    private LoginCompleteListener mFacebookLoginCompleteListener = null;

    /**
     * Empty until onSuccess runs; getApp8Headers reads it, so the token has to be stored before
     * doRequest is called, as onSuccess does.
     */
    private String mLoginToken = "";

    public App8FacebookLoginCallback(Context context, AuthorizationHandler anAuthorizationHandler, LoginCompleteListener anLoginCompleteListener) {
        super(context, anAuthorizationHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS));
        mFacebookLoginCompleteListener = anLoginCompleteListener;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        mLoginToken = loginResult.getAccessToken().getToken();
        // No app user exists yet, so null is passed; the path ends in ? with no query values added
        // here.
        doRequest("auth/facebook/token?", new HashMap<String, String>(), this, Request.Method.POST, null);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException exception) {
        // A Facebook error carries no HTTP status, so 0 is passed as the code.
        if (mFacebookLoginCompleteListener != null) mFacebookLoginCompleteListener.OnLoginFailed(exception.getMessage(), 0);
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorinteger) {
        // A null Volley message becomes an empty string, and the network code is passed on
        // unchanged.
        if (mFacebookLoginCompleteListener != null) mFacebookLoginCompleteListener.OnLoginFailed(error.getMessage() != null ? error.getMessage() : "", errorinteger);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if(mFacebookLoginCompleteListener != null){
            User user = new User(jsonObject, mContext, mContext.getString(R.string.facebook_account_type));
            mFacebookLoginCompleteListener.OnLoginComplete(user);
        }

    }

    @Override
    protected Map<String, String> getApp8Headers(User anUser) {
        // A new map is built on each call, holding only the JSON content type and the stored
        // Facebook token.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("access_token", mLoginToken);
        return headers;
    }
}
