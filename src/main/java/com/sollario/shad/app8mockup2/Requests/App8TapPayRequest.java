/*
 * Pays a session's tab with either a saved card or Google Pay data and reports the result to a
 * registered PayBillListener. Both entry methods build the same JSON body of order cache, tip
 * choice, loyalty points and an optional reward id. They differ only in how the payment is
 * described, and then POST to the session's pay path. On success the response becomes RatingLists.
 * On failure the error code and the parsed error body go to the listener.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.Listener.PayBillListener;
import com.sollario.shad.app8mockup2.R;

import org.json.JSONException;
import org.json.JSONObject;

public class App8TapPayRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private String mPaymentUrl = "Sessions/{id}/tap/pay";
    private PayBillListener mListener = null;

    public App8TapPayRequest(Context ctx){
        super(ctx, ctx.getResources().getInteger(R.integer.EXTREMELY_LONG_TIMEOUT_MS), true);
    }

    public void registerListener(PayBillListener lst ) {
        mListener = lst;
    }

    @Override
    public void onErrorResponse(final VolleyError error, final int errorCode) {
        if(mListener == null){
            return;
        }

        JSONObject body = null;
        // The raw error bytes are parsed as JSON when present. A missing response, missing data or
        // a non-JSON body all end with an empty JSONObject, so the listener never receives null.
        if(error.networkResponse != null && error.networkResponse.data != null ){
            String responseString = new String(error.networkResponse.data);
            try {
                body = new JSONObject(responseString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(body == null){
            body = new JSONObject();
        }

        mListener.onPayBillError(errorCode, body);
    }

    @Override
    public void onResponse(JSONObject response) {
        if(mListener != null){
            RatingLists ratingLists = new RatingLists(response, mContext);
            mListener.onPayBillSuccess(ratingLists);
        }
    }

    public void doTapPayBillRequest(TapTab tab, UserTip tip, User user, PaymentOption selectedCard, int pointsToRedeem) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderCache", tab.getOrderCache());
            params.put("paymentMethodId", selectedCard.getCardID());
            // Only one tip field is sent. With no tip, the tab's default percentage goes as tip; a
            // percentage tip also goes as tip; a fixed amount goes as tipAmount instead.
            if(tip == null) {
                params.put("tip", tab.getDefaultTipPercentage().toString());
            } else if(tip.getTipType() == UserTip.TIP_TYPE.PERCENTAGE) {
                params.put("tip", tip.getStringPercentage());
            } else {
                params.put("tipAmount", tip.getStringAmount());
            }
            // Points are sent as a decimal string, so 250 becomes "250". rewardId is left out when
            // the tab's reward id is empty.
            params.put("loyaltyPoints", Integer.toString(pointsToRedeem));
            if(!tab.getRewardID().equals("")) {
                params.put("rewardId", tab.getRewardID());
            }
        } catch(JSONException j) {
            j.printStackTrace();
        }
        String url = mPaymentUrl.replace("{id}", tab.getSessionId());
        doRequest(url, params, this, Request.Method.POST, user);
    }

    public void doTapGooglePayRequest(TapTab tab, UserTip tip, User user, int pointsToRedeem, String paymentJsonData) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderCache", tab.getOrderCache());
            // The Google Pay result string is parsed here. If it is not valid JSON, the
            // JSONException skips the rest of the block and only orderCache is sent.
            JSONObject paymentJSON = new JSONObject(paymentJsonData);

            //Build the payload json
            JSONObject payload = new JSONObject();
            // The payload copies only the token, card network and card details fields, under
            // token, cardType and lastFour. googlePayPayload is added, possibly empty, only when
            // paymentMethodData is present.
            if(paymentJSON.has("paymentMethodData")) {
                JSONObject paymentMethod = paymentJSON.optJSONObject("paymentMethodData");
                if(paymentMethod.has("tokenizationData")){
                    JSONObject tokenizationData = paymentMethod.optJSONObject("tokenizationData");
                    if(tokenizationData.has("token")){
                        payload.put("token", tokenizationData.optString("token"));
                    }
                }
                if(paymentMethod.has("info")){
                    JSONObject info = paymentMethod.optJSONObject("info");
                    if(info.has("cardNetwork")){
                        payload.put("cardType", info.optString("cardNetwork"));
                    }
                    if(info.has("cardDetails")){
                        payload.put("lastFour", info.optString("cardDetails"));
                    }
                }
                params.put("googlePayPayload", payload);
            }

            if(tip == null) {
                params.put("tip", tab.getDefaultTipPercentage().toString());
            } else if(tip.getTipType() == UserTip.TIP_TYPE.PERCENTAGE) {
                params.put("tip", tip.getStringPercentage());
            } else {
                params.put("tipAmount", tip.getStringAmount());
            }
            params.put("loyaltyPoints", Integer.toString(pointsToRedeem));
            if(!tab.getRewardID().equals("")) {
                params.put("rewardId", tab.getRewardID());
            }
        } catch(JSONException j) {
            j.printStackTrace();
        }
        // Both payment kinds use the same session path; session s9 posts to Sessions/s9/tap/pay.
        String url = mPaymentUrl.replace("{id}", tab.getSessionId());
        doRequest(url, params, this, Request.Method.POST, user);
    }
}
