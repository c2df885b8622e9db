/*
 * Reports a default payment change: a list of PaymentOption objects on success, a no-argument
 * callback on failure.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.PaymentOption;

import java.util.ArrayList;

public interface DefaultCardUpdatedListener {
    void onDefaultPaymentUpdateSuccess(ArrayList<PaymentOption> listPayment);
    void onDefaultPaymentUpdateFailed();
}
