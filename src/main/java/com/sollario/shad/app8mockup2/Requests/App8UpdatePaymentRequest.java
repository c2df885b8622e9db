/*
 * Changes the expiry of one saved card with a PATCH to the user's payment profile and passes back
 * the refreshed list of payment methods. After registerListener and doUpdatePaymentRequest,
 * onResponse turns the paymentMethods array into PaymentOption objects, kept in server order.
 * onErrorResponse reports a bare failure.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.UpdatePaymentListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App8UpdatePaymentRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private static final String updatePaymentUrl = "A8Users/{id}/payment-profile";
    UpdatePaymentListener mListener;

    public void registerListener(UpdatePaymentListener lst) {
        mListener = lst;
    }

    public App8UpdatePaymentRequest(Context ctx, AuthorizationHandler authHandler) {
        super(ctx, authHandler, ctx.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    @Override
    public void onResponse(JSONObject response) {
        if(mListener != null){
            ArrayList<PaymentOption> cardsList = new ArrayList<>();

            // A reply without a paymentMethods array still counts as success, with an empty list.
            JSONArray cards = response.optJSONArray("paymentMethods");
            if(cards == null) {
                mListener.onUpdatePaymentSuccess(cardsList);
                return;
            }

            for(int i = 0; i < cards.length(); ++i) {
                PaymentOption newCard = new PaymentOption(cards.optJSONObject(i), mContext);
                cardsList.add(newCard);
            }

            mListener.onUpdatePaymentSuccess(cardsList);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorCode) {
        if(mListener != null){
            mListener.onUpdatePaymentFailure();
        }
    }

    public void doUpdatePaymentRequest(String expMonth, String expYear, PaymentOption card, User user){
        JSONObject params = new JSONObject();
        try {
            params.put("card", card.getCardID());
            // The card id is always sent. An empty month or year is left out of the body. A value
            // of only spaces is not empty, so it is sent as an empty string after trimming; " 07 "
            // is sent as "07".
            if(!expMonth.isEmpty()){
                params.put("expiryMonth", expMonth.trim());
            }
            if(!expYear.isEmpty()){
                params.put("expiryYear", expYear.trim());
            }
        } catch(JSONException j) {

        }
        String finalUrl = updatePaymentUrl.replace("{id}", user.getID());
        // This is a PATCH on the same payment-profile path that card removal sends its DELETE to.
        doRequest(finalUrl, params, this, Request.Method.PATCH, user);
    }

}
