/*
 * Reloads a session's state with a GET to Sessions/{id}/refresh and passes the raw JSON reply,
 * without parsing it, to one RefreshTableListener. Failures pass only the numeric error code.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.RefreshTableListener;
import com.sollario.shad.app8mockup2.R;

import java.util.HashMap;

import org.json.JSONObject;

public class App8RefreshChequeRequest extends App8GenericRequest implements Response.Listener<JSONObject>{
    /**
     * Holds one listener; registerListener replaces any earlier one, and with none set both
     * callbacks do nothing.
     */
    private RefreshTableListener mListener = null;
    private final String mRefRequest = "Sessions/{id}/refresh";

    public App8RefreshChequeRequest(Context context) {
        super(context, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

	public void onResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onTableRefreshed(response);
        }
    }

	public void onErrorResponse(VolleyError error, int errorCode) {
        if (mListener != null)
            mListener.onTableRefreshError(errorCode);
    }

    public void registerListener(RefreshTableListener l) {
        mListener = l;
    }

    public void doRefreshChequeRequest(String sessionID, User user) {
        HashMap<String, String> pairs = new HashMap<>();
        // The session id is substituted as given for {id}, and an empty map is sent as the
        // parameters.
        doRequest(mRefRequest.replace("{id}", sessionID), pairs, this, Request.Method.GET, user);
    }
};
