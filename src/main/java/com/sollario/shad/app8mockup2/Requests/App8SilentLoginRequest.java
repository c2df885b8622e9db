/*
 * Reloads a user's account details from a saved token and user id and turns the reply into a User
 * for a registered SilentLoginListener. doSilentLogin stores the token in mToken before the GET
 * because onResponse needs it to build the User. The cached user type supplies the permission id.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.SilentLoginListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;

import java.util.HashMap;

import org.json.JSONObject;

public class App8SilentLoginRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private final String mSilentLoginUrl = "A8Users/{id}/account-details";
    SilentLoginListener mListener = null;
    String mToken = "";

    public App8SilentLoginRequest(Context ctx){
        super(ctx, ctx.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(SilentLoginListener lst){
        mListener = lst;
    }

    public void doSilentLogin(String token, String userID) {
        mToken = token;
        final String url = mSilentLoginUrl.replace("{id}", userID);
        // A User built only from the token and id goes with the request, since no full User exists
        // yet at this point.
        doRequest(url, new HashMap<String, String>(), this, Request.Method.GET, new User(token, userID));
    }

    @Override
    public void onResponse(JSONObject response) {
        if(mListener != null){
            String userPermissionID = App8UserCacheManager.getUserType(mContext);
            User newUser = new User(mToken, response, mContext, userPermissionID);
            mListener.onSilentLoginSuccess(newUser);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorCode) {
        if(mListener != null) {
            mListener.onSilentLoginFailed();
        }
    }
}
