/*
 * A single callback that receives the PaymentOption chosen as a card.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.PaymentOption;

public interface CardSelectedListener {
    void onCardSelected(PaymentOption paymentOption);
}
