/*
 * Saves a user's first name, last name and phone number with a PATCH to the account details path
 * and tells a registered Listener whether it worked. The nested Listener interface is the callback
 * contract: success carries nothing, and failure carries the error code.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class App8UpdatePersonalDetailsRequest extends App8GenericRequest implements Response.Listener<JSONObject> {

    /**
     * This stays null until registerListener is called, and both callbacks drop their results
     * while it is null.
     */
    Listener mListener;
    String mUserDetailsUrl = "A8Users/{id}/account-details";

    public interface Listener {
        void onUpdatePersonalDetailsSuccess();
        void onUpdatePersonalDetailsError(int error);
    }

    public App8UpdatePersonalDetailsRequest(Context ctx, AuthorizationHandler authHandler){
        super(ctx, authHandler, ctx.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(Listener lst){
        mListener = lst;
    }

    @Override
    public void onResponse(JSONObject response) {
        if(mListener != null){
            mListener.onUpdatePersonalDetailsSuccess();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorCode) {
        if(mListener != null) {
            // The error code is forwarded so the caller can tell the kinds of failure apart.
            mListener.onUpdatePersonalDetailsError(errorCode);
        }
    }

    public void doUpdateUserDetailsRequest(User user, String firstName, String lastName, String phoneNum){
        // All three fields are always put into params, so empty strings are sent as they are; user
        // 7 patches A8Users/7/account-details.
        HashMap params = new HashMap();
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put("phoneNumber", phoneNum);
        String finalUrl = mUserDetailsUrl.replace("{id}", user.getID());
        doRequest(finalUrl, params, this, Request.Method.PATCH, user);
    }
}
