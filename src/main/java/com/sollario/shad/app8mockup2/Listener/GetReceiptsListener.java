/*
 * Delivers a list of Receipt objects on success, or calls a no-argument failure callback.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Receipt;

import java.util.ArrayList;

public interface GetReceiptsListener {
    void onGetReceiptsSuccess(ArrayList<Receipt> receipts);
    void onGetReceiptsFailed();
}
