/*
 * Callbacks for a payment options update: success delivers the resulting option list, and failure
 * carries no detail.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.PaymentOption;

import java.util.ArrayList;

public interface UpdatePaymentListener {
    void onUpdatePaymentSuccess(ArrayList<PaymentOption> options);
    void onUpdatePaymentFailure();
}
