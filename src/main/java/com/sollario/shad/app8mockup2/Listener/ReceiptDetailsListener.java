/*
 * Delivers a receipt's details as a Session, or reports failure without data.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Session;

public interface ReceiptDetailsListener {
    void onReceiptDetailsSuccess(Session session);
    void onReceiptDetailsFailed();
}
