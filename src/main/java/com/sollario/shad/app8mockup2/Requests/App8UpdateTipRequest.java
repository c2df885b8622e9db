/*
 * Saves a user's default tip percentage with a PATCH to the account details path. Only failures
 * reach the registered UpdateTipListener, with the error code. onResponse is empty, so success is
 * silent.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.UpdateTipListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class App8UpdateTipRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    String mUserDetailsUrl = "A8Users/{id}/account-details";
    UpdateTipListener mListener = null;

    public App8UpdateTipRequest(Context ctx, AuthorizationHandler authHandler){
        super(ctx, authHandler, ctx.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(UpdateTipListener lst){
        mListener = lst;
    }

    @Override
    public void onResponse(JSONObject response) {
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorCode) {
        if(mListener != null) {
            mListener.onTipUpdateFailed(errorCode);
        }
    }

    public void doUpdateTipRequest(User user, BigDecimal tipPercent){
        HashMap params = new HashMap();
        // The percent becomes a fraction before sending: 15 becomes 0.15 and 12.5 becomes 0.125.
        // divide without a rounding mode throws when the quotient has no exact decimal, but
        // dividing by 100 always ends exactly.
        BigDecimal apiPercent = tipPercent.divide(new BigDecimal(100));
        params.put("tipPercentage", apiPercent.toString());
        String finalUrl = mUserDetailsUrl.replace("{id}", user.getID());
        doRequest(finalUrl, params, this, Request.Method.PATCH, user);
    }
}
