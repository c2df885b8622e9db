/*
 * Receives an add-payment result: a list of PaymentOption objects on success, or an error message
 * string.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.PaymentOption;

import java.util.ArrayList;

public interface AddPaymentListener {
    void onAddPaymentSuccess(ArrayList<PaymentOption> listPayment);
    void onAddPaymentFailed(String errorMessage);
}
