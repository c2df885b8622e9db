/*
 * Makes one of the user's cards the default by POSTing to the user's default-payment-profile
 * endpoint, with the card ID as a query parameter. The reply's paymentMethods array is turned into
 * PaymentOption objects, the same way as after adding a card, and handed to the registered
 * DefaultCardUpdatedListener. A failure gives a callback with no detail.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.DefaultCardUpdatedListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class App8DefaultCardRequest extends App8GenericRequest implements Response.Listener<JSONObject> {

    private static final String updatePaymentUrl = "A8Users/{id}/default-payment-profile";

    DefaultCardUpdatedListener mListener = null;

    public App8DefaultCardRequest(Context context, AuthorizationHandler anAuthorizationHandler) {
        super(context, anAuthorizationHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(DefaultCardUpdatedListener anListener){
        mListener = anListener;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {

        if(mListener != null) {

            ArrayList<PaymentOption> paymentOptions = new ArrayList<>();

            JSONArray paymentArray = jsonObject.optJSONArray("paymentMethods");
            // A reply with no paymentMethods array still counts as success, with an empty list.
            if(paymentArray == null){
                mListener.onDefaultPaymentUpdateSuccess(paymentOptions);
                return;
            }


            for (int i = 0; i < paymentArray.length(); ++i) {
                // optJSONObject yields null for an entry that is not an object; each option is
                // built with the inherited context.
                JSONObject payment = paymentArray.optJSONObject(i);
                PaymentOption op = new PaymentOption(payment,mContext);
                paymentOptions.add(op);
            }
            mListener.onDefaultPaymentUpdateSuccess(paymentOptions);
        }
    }

    @Override
    public void onErrorResponse(VolleyError anError, int aNetworkResponseCode) {

        if(mListener != null) {
            mListener.onDefaultPaymentUpdateFailed();
        }
    }

    /**
     * The payment option comes first and the user second, the reverse of the order in the other
     * request methods.
     */
    public void doUpdatePaymentRequest(PaymentOption aPayOp, User anUser) {

        HashMap<String,String> params = new HashMap<String,String>();
        // The card ID is appended as it is, e.g. user 42 and card c1 give
        // A8Users/42/default-payment-profile?card=c1; the form map stays empty.
        final String end = updatePaymentUrl.replace("{id}",anUser.getID()) + "?card=" + aPayOp.getCardID();
        doRequest(end, params, this, Request.Method.POST, anUser);
    }
}
