/*
 * Delivers the fetched list of PaymentOption objects, or calls a no-argument failure callback. It
 * extends BaseListener.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.PaymentOption;

import java.util.ArrayList;

public interface PaymentOptionsListener extends BaseListener {
    void onGetPaymentOptionsSuccess(ArrayList<PaymentOption> paymentOptions);
    void onGetPaymentOptionsFailed();
}
