/*
 * Confirms payment of one session with a stored card by POSTing string pairs to
 * Sessions/{id}/confirm-payment, then reports to one PayBillListener. A success is turned into
 * RatingLists. A failure passes the request's error code together with the whole parsed error
 * body.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.Listener.PayBillListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class App8PayBillRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private String mPaymentUrl = "Sessions/{id}/confirm-payment";
    private PayBillListener mListener = null;

    public App8PayBillRequest(Context context, AuthorizationHandler auth) {
        super(context, auth, context.getResources().getInteger(R.integer.EXTREMELY_LONG_TIMEOUT_MS),true);
    }

    public void registerListener(PayBillListener l) {
        mListener =  l;
    }

    public void onErrorResponse(VolleyError error, int errorCode) {
        if (mListener != null) {
            JSONObject jsonerror = null;

            if (error.networkResponse != null && error.networkResponse.data != null) {
                try {
                    jsonerror = new JSONObject(new String(error.networkResponse.data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An empty object stands in when there is no body or it isn't valid JSON, so the
            // listener never receives null here.
            if (jsonerror == null)
                jsonerror = new JSONObject();


            mListener.onPayBillError(errorCode, jsonerror);
        }
    }

    public void onResponse(JSONObject response) {
        if (mListener != null) {
            // Populate rating data
            RatingLists ratingLists = new RatingLists(response, mContext);
            mListener.onPayBillSuccess(ratingLists);
        }
    }

    public void doPayBillRequest(Session session, UserTip userTip, User user, PaymentOption option, int loyaltyPoints) {
        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("loyaltyPoints", Integer.toString(loyaltyPoints));

        // Only one tip key is sent. A null tip uses the user tab's default percentage under "tip",
        // a percentage tip also uses "tip", and an amount tip sends only "tipAmount".
        if (userTip == null) {
            pairs.put("tip", session.getUserTab().getDefaultTipPercentage().toString());
        }
        else if (userTip.getTipType() == UserTip.TIP_TYPE.PERCENTAGE) {
            pairs.put("tip", userTip.getStringPercentage());
        }
        else {
            pairs.put("tipAmount", userTip.getStringAmount());
        }

        pairs.put("paymentMethodId", option.getCardID());

        // {id} is replaced with the session's id before the request is sent.
        doRequest(mPaymentUrl.replace("{id}", session.getSessionID()), pairs, this, Request.Method.POST, user);
    }
}
