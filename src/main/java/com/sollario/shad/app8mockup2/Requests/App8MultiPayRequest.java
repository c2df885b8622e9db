/*
 * Pays several tap sessions in one POST to Sessions/tap/multipay, using either a stored card or a
 * Google Pay result, and reports the outcome to one PayBillListener. Both do methods build the
 * same JSON body: the session list, a tip given as a percentage or an amount, loyalty points as a
 * string, and an optional reward id. The card variant adds paymentMethodId, while the Google Pay
 * variant adds a googlePayPayload taken from the payment data. A success is turned into
 * RatingLists. On failure, onErrorResponse searches the server's error body for a recognised
 * detail code before falling back to the request's code.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.CombinedTab;
import com.sollario.shad.app8mockup2.Data.PaymentOption;
import com.sollario.shad.app8mockup2.Data.RatingLists;
import com.sollario.shad.app8mockup2.Data.TapTab;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Data.UserTip;
import com.sollario.shad.app8mockup2.Listener.PayBillListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.LockedErrorCodeChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App8MultiPayRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private PayBillListener mListener = null;
    private String mPaymentUrl = "Sessions/tap/multipay";

    public App8MultiPayRequest(Context context) {
        super(context, context.getResources().getInteger(R.integer.EXTREMELY_LONG_TIMEOUT_MS),true);
    }

    public void registerListener(PayBillListener l) {
        mListener =  l;
    }

    public void onErrorResponse(VolleyError error, int errorCode) {
        // The body is parsed only when Volley kept a network response with data; the bytes are
        // decoded with the platform default charset, and JSON that fails to parse is logged and
        // treated as no body.
        JSONObject jsonerror = null;
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                jsonerror = new JSONObject(new String(error.networkResponse.data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // toSend is the "error" object inside the body, or null when there is no body or no such
        // key.
        JSONObject toSend = jsonerror != null ? jsonerror.optJSONObject("error") : null;

        if (mListener != null) {
            if ((toSend != null) && toSend.has("errorDetails")) {
                JSONArray errorDetails = toSend.optJSONArray("errorDetails");

                if (errorDetails != null) {
                    // The details are scanned in order, and the first entry whose code matches the
                    // condition below wins. That entry's code and object are sent in place of the
                    // request's error code.
                    for (int i = 0; i < errorDetails.length(); i++) {
                        JSONObject toCheck = errorDetails.optJSONObject(i);

                        if (toCheck.has("code")) {
                            int code = toCheck.optInt("code");

                            if ((code == mContext.getResources().getInteger(R.integer.ERROR_ACTIVE_TAB_MOVED))
                                    || LockedErrorCodeChecker.checkForSessionLockedError(mContext,code)
                                    || (code == mContext.getResources().getInteger(R.integer.ERROR_TAP_LAST_BILL_PAID))
                                    || (code == mContext.getResources().getInteger(R.integer.ERROR_TAP_BILL_PAID))
                                    || (code == mContext.getResources().getInteger(R.integer.ERROR_TAP_BILL_PAID_APP8))
                                    || (code == mContext.getResources().getInteger(R.integer.ERROR_DECLINED))
                                    || (code == mContext.getResources().getInteger(R.integer.ERROR_HTTP_MISSING))) {
                                mListener.onPayBillError(code, toCheck);
                                return;
                            }
                        }
                    }
                }
            }
            // This is reached when no detail matched or there were no details; the listener gets
            // the request's errorCode and the "error" object, which may be null.
            mListener.onPayBillError(errorCode, toSend);
        }
    }

    public void onResponse(JSONObject response) {
        if (mListener != null) {
            // Populate rating data
            RatingLists ratingLists = new RatingLists(response, mContext);
            mListener.onPayBillSuccess(ratingLists);
        }
    }

    public void doTapMultiPayRequest(CombinedTab list, UserTip userTip, User user, PaymentOption option, int loyaltyPoints) {
        JSONObject payload = new JSONObject();

        try {
            JSONArray sessionIDs = new JSONArray();

            // Each tab adds its own getJSON object, in the order returned by getTabList.
            for (TapTab session: list.getTabList()) {
                sessionIDs.put(session.getJSON());
            }
            payload.put("sessionList", sessionIDs);
            payload.put("paymentMethodId", option.getCardID());

            // Only one tip field is sent. With no user tip, the tab's default percentage goes
            // under "tip"; a percentage tip also uses "tip"; any other tip type sends "tipAmount"
            // instead.
            if (userTip == null) {
                payload.put("tip", list.getDefaultTipPercentage().toString());
            }
            else if (userTip.getTipType() == UserTip.TIP_TYPE.PERCENTAGE) {
                payload.put("tip", userTip.getStringPercentage());
            }
            else {
                payload.put("tipAmount", userTip.getStringAmount());
            }

            // Loyalty points are sent as a string, so 250 becomes "250".
            payload.put("loyaltyPoints", Integer.toString(loyaltyPoints));

            if (!list.getRewardID().equals("")) {
                payload.put("rewardId", list.getRewardID());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doRequest(mPaymentUrl, payload, this, Request.Method.POST, user);
    }

    public void doTapMultiGooglePayRequest(CombinedTab list, UserTip userTip, User user, int loyaltyPoints, String paymentData) {
        JSONObject payload = new JSONObject();

        try {
            JSONArray sessionIDs = new JSONArray();

            for (TapTab session: list.getTabList()) {
                sessionIDs.put(session.getJSON());
            }
            payload.put("sessionList", sessionIDs);

            if (userTip == null) {
                payload.put("tip", list.getDefaultTipPercentage().toString());
            }
            else if (userTip.getTipType() == UserTip.TIP_TYPE.PERCENTAGE) {
                payload.put("tip", userTip.getStringPercentage());
            }
            else {
                payload.put("tipAmount", userTip.getStringAmount());
            }

            // If paymentData fails to parse, control jumps to the catch, so the Google Pay,
            // loyalty and reward fields are left out and the request is still sent.
            JSONObject googlePaymentResult = new JSONObject(paymentData);
            JSONObject googlePayPayload = new JSONObject();

            // Copies up to three fields: tokenizationData.token as "token", info.cardNetwork as
            // "cardType" and info.cardDetails as "lastFour". Each is added only when its key
            // exists, and googlePayPayload is attached whenever paymentMethodData exists, even if
            // it is empty.
            if (googlePaymentResult.has("paymentMethodData")) {
                JSONObject googlePaymentNode = googlePaymentResult.optJSONObject("paymentMethodData");

                if (googlePaymentNode.has("tokenizationData")) {
                    JSONObject tokenizationData = googlePaymentNode.optJSONObject("tokenizationData");

                    if (tokenizationData.has("token")) {
                        String token = tokenizationData.optString("token");
                        googlePayPayload.put("token", token);
                    }
                }

                if (googlePaymentNode.has("info")) {
                    JSONObject info = googlePaymentNode.optJSONObject("info");

                    if (info.has("cardNetwork")) {
                        String cardNetwork = info.optString("cardNetwork");
                        googlePayPayload.put("cardType", cardNetwork);
                    }

                    if (info.has("cardDetails")) {
                        String lastFour = info.optString("cardDetails");
                        googlePayPayload.put( "lastFour", lastFour);
                    }
                }

                payload.put("googlePayPayload", googlePayPayload);
            }

            payload.put("loyaltyPoints", Integer.toString(loyaltyPoints));

            if (!list.getRewardID().equals("")) {
                payload.put("rewardId", list.getRewardID());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doRequest(mPaymentUrl, payload, this, Request.Method.POST, user);
    }
}
