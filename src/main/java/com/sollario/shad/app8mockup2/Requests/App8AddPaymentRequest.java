/*
 * Adds a payment card to a user's profile by packing the card fields into a JSON body and POSTing
 * it to the user's payment-profile endpoint. On success, the reply's paymentMethods array is
 * turned into a list of PaymentOption objects for the registered AddPaymentListener. On failure, a
 * message is pulled from the error body when one is present, with fixed fallback texts otherwise.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.AddPaymentListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App8AddPaymentRequest extends App8GenericRequest implements Response.Listener<JSONObject> {

    private String mPaymentUrl = "A8Users/{id}/payment-profile";
    private AddPaymentListener mListener = null;


    public App8AddPaymentRequest(Context context, AuthorizationHandler anAuthorizationHandler) {
        super(context, anAuthorizationHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);

    }

    public void registerListener(AddPaymentListener anListener){
        mListener = anListener;
    }

    /**
     * aFirst is sent as isDefault, so the caller decides whether the new card becomes the default.
     */
    public void doAddPaymentRequest(User anUser, String cardNumber, String expMonth, String expYear, String cvc, String zip, boolean aFirst) {

        final String end = mPaymentUrl.replace("{id}",anUser.getID());
        JSONObject postParam = new JSONObject();

        // With literal keys and string or boolean values, JSONObject.put has nothing to reject, so
        // the catch is not reached for these fields.
        try {
            postParam.put("ccNumber", cardNumber);
            postParam.put("expiryMonth", expMonth);
            postParam.put("expiryYear", expYear);
            postParam.put("cvs", cvc);
            postParam.put("isDefault", aFirst);
            postParam.put("postalCode", zip);

        } catch (JSONException apJSONException) {
        }


        // This uses the JSONObject-body overload of doRequest rather than the form-map overload
        // used by the other requests here.
        doRequest(end, postParam, this, Request.Method.POST, anUser);
    }

    @Override
    public void onErrorResponse(VolleyError anError, int aNetworkResponseCode) {
        // The base class handles the error first, before the listener is told.
        super.onErrorResponse(anError, aNetworkResponseCode);
        if(mListener != null) {

            // A null parse result is treated as a network failure and is reported as No Network.
            JSONObject errObject = parseVolleyError(anError);
            if(errObject != null) {

                // The expected error body has the form {"error": {"message": ...}}; a body without
                // an error object reports the generic text Error.
                JSONObject errMessage = errObject.optJSONObject("error");
                if (errMessage != null) {

                    // optString gives an empty string if the message key is absent.
                    mListener.onAddPaymentFailed(errMessage.optString("message"));

                } else {
                    mListener.onAddPaymentFailed("Error");
                }
            } else {
                mListener.onAddPaymentFailed("No Network");
            }
        }

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if(mListener != null) {

            ArrayList<PaymentOption> paymentOptions = new ArrayList<>();

            // A missing or non-array paymentMethods field still counts as success, with an empty
            // list.
            JSONArray paymentArray = jsonObject.optJSONArray("paymentMethods");
            if(paymentArray == null){
                mListener.onAddPaymentSuccess(paymentOptions);
                return;
            }


            for (int i = 0; i < paymentArray.length(); ++i) {
                // optJSONObject gives null for an entry that is not an object, and that null is
                // handed to PaymentOption as it is.
                JSONObject payment = paymentArray.optJSONObject(i);
                PaymentOption op = new PaymentOption(payment,mContext);
                paymentOptions.add(op);
            }
            mListener.onAddPaymentSuccess(paymentOptions);
        }
    }
}
