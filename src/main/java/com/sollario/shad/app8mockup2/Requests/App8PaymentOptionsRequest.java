/*
 * Loads a user's saved payment methods with a GET to A8Users/{id}/payment-profile and hands them
 * to one PaymentOptionsListener as a list of PaymentOption objects. Errors reach the listener only
 * as onGetPaymentOptionsFailed, without the code or body.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.PaymentOptionsListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class App8PaymentOptionsRequest extends App8GenericRequest implements Response.Listener<JSONObject>{
    private final String mPayOptionsUrl = "A8Users/{id}/payment-profile";

    private PaymentOptionsListener mListener = null;

    public App8PaymentOptionsRequest(Context context, AuthorizationHandler auth) {
        super(context, auth, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS),true);
    }

	public void onResponse(JSONObject response) {
        if (mListener != null) {
            ArrayList<PaymentOption> options = new ArrayList<>();
            // Without a "paymentMethods" array optJSONArray returns null, and the list stays
            // empty.
            JSONArray items = response.optJSONArray("paymentMethods");

            // Entries are wrapped in array order, so a three-element array yields a three-item
            // list.
            for (int i = 0; items != null && i < items.length();i++) {
                options.add(new PaymentOption(items.optJSONObject(i), mContext));
            }

            // Success is reported even when the list is empty.
            mListener.onGetPaymentOptionsSuccess(options);
        }
    }

	public void onErrorResponse(VolleyError error, int errorCode) {
        if (mListener != null)
            mListener.onGetPaymentOptionsFailed();
    }

    public void registerListener(PaymentOptionsListener l) {
        mListener = l;
    }

    public void doGetPaymentOptionsRequest(User user) {
        HashMap<String, String> pairs = new HashMap<>();
        // The user's id fills the {id} placeholder, and an empty pair map is sent with the GET.
        doRequest(mPayOptionsUrl.replace("{id}",user.getID()), pairs, this, Request.Method.GET, user);
    }
};
