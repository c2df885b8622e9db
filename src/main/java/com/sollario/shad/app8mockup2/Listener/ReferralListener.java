/*
 * Referral outcome: a Promo with its Restaurant on success, or an integer error code on failure.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Promo;
import com.sollario.shad.app8mockup2.Data.Restaurant;

public interface ReferralListener {
    void onReferralSuccess(Promo promo, Restaurant restaurant);
    void onReferralFailed(int errorCode);
}
