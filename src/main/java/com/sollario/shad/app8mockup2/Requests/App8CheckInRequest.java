/*
 * Checks a user in at a restaurant by POSTing an empty form to that restaurant's check-in
 * endpoint, using the extremely long timeout. The reply is parsed directly into a Session for the
 * registered CheckInListener. On failure, the VolleyError message, which may be null, and the
 * network response code are passed on.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.CheckInListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class App8CheckInRequest extends App8GenericRequest implements Response.Listener<JSONObject> {

    private final String checkinUrl =  "Restaurants/{id}/check-in";
    private CheckInListener mListener = null;

    public App8CheckInRequest(Context context, AuthorizationHandler anAuthorizationHandler) {
        super(context, anAuthorizationHandler, context.getResources().getInteger(R.integer.EXTREMELY_LONG_TIMEOUT_MS), true);
    }

    public void doCheckInRequest(User anUser, Restaurant anRestaurant) {

        HashMap<String, String> params = new HashMap<String,String>();
        // The path uses the restaurant ID, e.g. Restaurants/5/check-in, while the user is handed
        // to doRequest.
        doRequest(checkinUrl.replace("{id}",anRestaurant.getID()), params, this, Request.Method.POST, anUser);

    }

    @Override
    public void onResponse(JSONObject jsonObject) {

        if(mListener != null){

            // The whole response body is taken as the session's JSON.
            Session session = new Session(jsonObject);

            mListener.OnCheckinSuccessful(session);
        }
    }

    @Override
    public void onErrorResponse(VolleyError anError, int aNetworkResponseCode) {
        if(mListener != null){
            mListener.OnCheckinFailed(anError.getMessage(), aNetworkResponseCode);
        }
    }

    public void registerListener(CheckInListener anListener){
        mListener = anListener;
    }
}
