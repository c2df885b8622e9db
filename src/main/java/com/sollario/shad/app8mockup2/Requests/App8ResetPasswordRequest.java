/*
 * Posts an email address to the password reset endpoint as a string request and tells a registered
 * ResetPasswordListener whether it worked. No user is passed with the request, and the response
 * body is ignored: any string response counts as success and any error as failure.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Listener.ResetPasswordListener;
import com.sollario.shad.app8mockup2.R;

import java.util.HashMap;

import org.json.JSONObject;

public class App8ResetPasswordRequest extends App8GenericRequest implements Response.Listener<String> {
    private final String mResetPasswordUrl = "request-password-reset";
    ResetPasswordListener mListener = null;
    String mToken = "";

    public App8ResetPasswordRequest(Context ctx){
        super(ctx, ctx.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
        // String.replace removes every "api/" from the inherited base URL, so this endpoint is
        // addressed one level above the other paths; a base ending in /api/ then ends in /.
        mBaseURL = mBaseURL.replace("api/", "");
    }

    public void registerListener(ResetPasswordListener lst){
        mListener = lst;
    }

    public void doResetPassword(String email) {
        HashMap params = new HashMap();
        params.put("email", email);
        doStringRequest(mResetPasswordUrl, params, this, Request.Method.POST, null);
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorCode) {
        if (mListener != null) {
            mListener.onResetPasswordFailed();
        }
    }

    public void onResponse(JSONObject response) {
    }

    @Override
    public void onResponse(String response) {
        if(mListener != null){
            mListener.onResetPasswordSuccess();
        }
    }
}
