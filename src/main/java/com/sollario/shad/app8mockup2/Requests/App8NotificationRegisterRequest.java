/*
 * Registers a device token for a user by POSTing to a URL built from the user id and the token,
 * with an empty parameter map. Replies and errors are both ignored.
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

public class App8NotificationRegisterRequest extends App8GenericRequest implements Response.Listener<JSONObject>{
    private String mRegisterTokenUrl = "A8Users/<id>/registerDevice?platform=Android&deviceId=<token>";

    public App8NotificationRegisterRequest(Context context) {
        super(context, context.getResources().getInteger(R.integer.EXTREMELY_LONG_TIMEOUT_MS), false);
    }

    public void doRegisterTokenRequest(String token, User user) {
        // Both placeholders are filled with plain string replacement, and user.getID() requires a
        // non-null user.
        doRequest(mRegisterTokenUrl.replace("<id>", user.getID()).replace("<token>", token), new HashMap<String, String>(), this, Request.Method.POST, user);
    }

    public void onResponse(JSONObject response) {

    }

    public void onErrorResponse(VolleyError error, int errorCode) {
        // Basically just fire and forget attempt
    }
}
