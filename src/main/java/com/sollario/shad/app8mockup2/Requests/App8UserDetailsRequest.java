/*
 * Fetches a user's account details and hands back a fresh User to a registered
 * UserDetailsListener. doGetUserDetailsRequest sends a GET for the given user's id. onResponse
 * builds the User from the reply together with the token and user type read from
 * App8UserCacheManager, not from the User that was passed in.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.UserDetailsListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8UserCacheManager;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class App8UserDetailsRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private final String userDetailsUrl = "A8Users/{id}/account-details";
    private UserDetailsListener mListener = null;

    public App8UserDetailsRequest(Context ctx, AuthorizationHandler authHandler){
        super(ctx, authHandler, ctx.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    @Override
    public void onResponse(JSONObject response) {
        if(mListener != null){
            // Token and type are read from the cache when the response arrives, so the new User
            // carries whatever is cached at that moment.
            User user = new User(App8UserCacheManager.getUserToken(mContext), response, mContext, App8UserCacheManager.getUserType(mContext));
            mListener.onUserDetailsSuccess(user);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorCode) {
        if(mListener != null){
            mListener.onUserDetailsFailed();
        }
    }

    public void registerListener(UserDetailsListener lst){
        mListener = lst;
    }

    public void doGetUserDetailsRequest(User user){
        HashMap params = new HashMap();
        // Id 42 gives A8Users/42/account-details, and params stays empty for the GET.
        final String finalUrl = userDetailsUrl.replace("{id}", user.getID());
        doRequest(finalUrl, params, this, Request.Method.GET, user);
    }
}
