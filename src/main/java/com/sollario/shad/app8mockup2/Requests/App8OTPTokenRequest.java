/*
 * Fetches a one-time token for a user with a GET and passes it to one OTPTokenListener, allowing
 * only one fetch at a time. fetchToken sets mCallMutex after starting the request, and both
 * callbacks clear it, so calls made while a fetch is pending are dropped rather than queued.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.OTPTokenListener;
import com.sollario.shad.app8mockup2.R;

import org.json.JSONObject;

public class App8OTPTokenRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private static final String mTokenUrl = "A8Users/<userId>/otpToken";

    private OTPTokenListener mListener = null;
    Context mContext;

    /**
     * True from a started fetch until its reply or error arrives.
     */
    boolean mCallMutex = false;

    public App8OTPTokenRequest(Context context) {
        super(context, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
        mContext = context;
    }

    public void registerListener(OTPTokenListener listener) {
        mListener = listener;
    }

    public void fetchToken(User user) {
        if(!mCallMutex) {
            doRequest(mTokenUrl.replace("<userId>", user.getID()), new JSONObject(), this, Request.Method.GET, user);
            mCallMutex = true;
        }
    }

    public void onResponse(JSONObject response) {
        // It is cleared before the listener check, so later fetches work even when no listener is
        // registered.
        mCallMutex = false;
        // The token is the reply's "id"; a missing or empty id is reported through onTokenFailed.
        String token = response.optString("id","");
        if(mListener != null) {
            if(!token.equals("")) {
                mListener.onTokenSuccess(token);
            }
            else {
                mListener.onTokenFailed();
            }
        }
    }

    public void onErrorResponse(VolleyError error, int errorCode) {
        mCallMutex = false;
        if(mListener != null) {
            mListener.onTokenFailed();
        }
    }
}
