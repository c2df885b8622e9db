/*
 * Sends a logout POST for the given user with an empty parameter map. Both the success and the
 * error callbacks are empty, so the caller is told nothing either way.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;

import java.util.HashMap;

import org.json.JSONObject;

public class App8LogoutRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private final String mLogoutUrl = "A8Users/logout?";

    public App8LogoutRequest(Context context) {
        super(context, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void doLogout(User user) {
        // The user is passed through to doRequest with an empty map as the body.
        doRequest(mLogoutUrl, new HashMap<String, String>(), this, Request.Method.POST, user);
    }

    public void onResponse(JSONObject response) {

    }

    public void onErrorResponse(VolleyError error, int errorCode) {

    }
}
