/*
 * Changes a user's password by POSTing the old and new passwords to a fixed endpoint with no user
 * ID in the path; the user is passed to doRequest instead. Success is a bare callback. On failure
 * the listener gets the message field of the parsed error body, or No Network when nothing could
 * be parsed.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.ChangePasswordListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class App8ChangePasswordRequest extends App8GenericRequest implements Response.Listener<JSONObject>  {

    /**
     * Static and never altered, since there is no placeholder to fill.
     */
    private static final String mChangeUrl = "A8Users/change-password";
    ChangePasswordListener mListener = null;
    /**
     * Declared in this class and set in the constructor, so inside this class mContext refers to
     * this field holding the constructor's context.
     */
    Context mContext = null;

    public App8ChangePasswordRequest(Context context, AuthorizationHandler anAuthorizationHandler) {
        super(context, anAuthorizationHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
        mContext = context;
    }

    public void registerListener(ChangePasswordListener anListener){
        mListener = anListener;
    }

    public void doChangePasswordRequest(String anOldPassword, String anNewPassword, User anUser) {
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("oldPassword", anOldPassword);
        params.put("newPassword", anNewPassword);
        doRequest(mChangeUrl, params, this, Request.Method.POST, anUser);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if(mListener != null){
            mListener.onChangePasswordSuccess();
        }
    }

    @Override
    public void onErrorResponse(VolleyError anError, int aNetworkResponseCode) {

        if(mListener != null){
            JSONObject object = parseVolleyError(anError);
            // Here the message is read from the top level of the error body, e.g. {"message":
            // "..."} gives that text; a missing key gives an empty string.
            mListener.onChangePasswordFailed(object != null ? object.optString("message") : "No Network");
        }
    }
}
