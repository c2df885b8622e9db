/*
 * Payment outcome: RatingLists with an integer paymentAmount on success, or an error code and a
 * JSONObject on failure.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.RatingLists;

import org.json.JSONObject;

public interface PaymentResultListener {
    void onPaymentSuccess(RatingLists ratingLists, int paymentAmount);
    void onPaymentFailed(int errorCode, JSONObject error);
}
