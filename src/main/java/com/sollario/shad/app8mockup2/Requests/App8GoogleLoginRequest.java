/*
 * Exchanges a Google sign-in token for an app User. doGoogleLogin stores the token and POSTs an
 * empty JSON body to auth/google/token with no user. The getApp8Headers override sends the token
 * in an access_token header instead of an Authorization header. Success builds a User marked with
 * the Google account type, and failure reports the error message and resolved code to the same
 * listener.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.LoginCompleteListener;
import com.sollario.shad.app8mockup2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class App8GoogleLoginRequest extends App8BaseLoginRequest implements Response.Listener<JSONObject> {

    private LoginCompleteListener mGoogleLoginCompleteListener = null;
    /**
     * Read when headers are built at send time, so it holds the token from the latest
     * doGoogleLogin call.
     */
    private String mLoginToken = "";
    public App8GoogleLoginRequest(Context context, LoginCompleteListener appLoginCompleteListener) {
        super(context, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS));
        mGoogleLoginCompleteListener = appLoginCompleteListener;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (mGoogleLoginCompleteListener != null){
            User user = new User(response, mContext, mContext.getString(R.string.google_account_type));
            mGoogleLoginCompleteListener.OnLoginComplete(user);
        }
    }

    /**
     * The base generateHeaders calls this override, so Accept-Language can still be added for
     * French locales.
     */
    @Override
    protected Map<String, String> getApp8Headers(User currUser) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("access_token", mLoginToken);
        return headers;
    }

    public void doGoogleLogin(String loginToken){
        mLoginToken = loginToken;
        HashMap<String, String> content = new HashMap<String, String>();
        doRequest("auth/google/token?" , content, this, Request.Method.POST, null);
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorinteger) {
        if (mGoogleLoginCompleteListener != null){
            // Passes "" when the error has no message, so the listener never receives null.
            mGoogleLoginCompleteListener.OnLoginFailed((error.getLocalizedMessage() != null)
                    ? error.getLocalizedMessage().toString() : "", errorinteger);
        }
    }
}
