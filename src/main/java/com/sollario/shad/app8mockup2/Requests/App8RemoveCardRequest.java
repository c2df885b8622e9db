/*
 * Sends a DELETE for one saved card of a user and reports the outcome to a registered
 * RemoveCardListener. A caller registers the listener and then calls doRemoveCardRequest. The
 * response callbacks on this object pass on either success or an error message. If no listener is
 * registered, both outcomes are dropped.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.RemoveCardListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class App8RemoveCardRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    RemoveCardListener mListener = null;
    private String mRemoveCardUrl = "A8Users/{id}/payment-profile";

    public App8RemoveCardRequest(Context ctx, AuthorizationHandler authHandler){
        super(ctx, authHandler, ctx.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(RemoveCardListener lst){
        mListener = lst;
    }

    @Override
    public void onResponse(JSONObject response) {
        if(mListener != null){
            mListener.onRemoveCardSuccess();
        }
    }

    @Override
    public void onErrorResponse(final VolleyError error, final int errorCode) {
        if(mListener != null) {
            JSONObject errorBody = parseVolleyError(error);
            // The message comes from the nested error object when the parsed body has one. A
            // missing body or a missing error object falls back to the localized removal failure
            // text.
            JSONObject errorObject = errorBody != null ? errorBody.optJSONObject("error") : null;
            if(errorObject != null){
                mListener.onRemoveCardError(errorObject.optString("message"));
            }else {
                mListener.onRemoveCardError(mContext.getString(R.string.payment_registration_notification_removal_failure_body_text));
            }
        }
    }

    public void doRemoveCardRequest(User user, PaymentOption card){
        HashMap params = new HashMap();
        String url = mRemoveCardUrl.replace("{id}", user.getID());
        // The card goes in the query string, not in params, which stays empty; for user 7 and card
        // c1 the path is A8Users/7/payment-profile?card=c1.
        url += "?card=" + card.getCardID();
        doRequest(url, params, this, Request.Method.DELETE, user);
    }
}
