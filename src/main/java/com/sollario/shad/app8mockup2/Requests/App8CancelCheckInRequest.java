/*
 * Cancels a check-in by POSTing an empty form to the session's cancel-check-in endpoint, then
 * tells the one registered CancelCheckInListener whether it worked. The reply body and any error
 * details are ignored, so the listener learns only success or failure.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.CancelCheckInListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class App8CancelCheckInRequest extends App8GenericRequest implements Response.Listener<JSONObject> {

    private String mUrl = "Sessions/{id}/cancel-check-in";
    private CancelCheckInListener mListener = null;

    /**
     * Uses the extremely long timeout resource, as the check-in request does.
     */
    public App8CancelCheckInRequest(Context anContext, AuthorizationHandler anAuthorizationHandler) {
        super(anContext, anAuthorizationHandler, anContext.getResources().getInteger(R.integer.EXTREMELY_LONG_TIMEOUT_MS), true);
    }

    public void registerListener(CancelCheckInListener anListener){
        mListener = anListener;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {

        if(mListener != null){
            mListener.OnCancelCheckInSuccess();
        }

    }

    @Override
    public void onErrorResponse(VolleyError anError, int aNetworkResponseCode) {

        if(mListener != null){
            mListener.OnCancelCheckInFailed();
        }
    }

    public void doCancelCheckinRequest(User anUser, Session anSession) {
        HashMap<String, String> params = new HashMap<String,String>();

        // The path is keyed by the session ID rather than the user ID, e.g. session 7 gives
        // Sessions/7/cancel-check-in; the user is still passed to doRequest.
        final String end = mUrl.replace("{id}", anSession.getSessionID());
        doRequest(end, params, this, Request.Method.POST, anUser);
    }
}
