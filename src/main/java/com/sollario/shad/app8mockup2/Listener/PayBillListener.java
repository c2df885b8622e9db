/*
 * Bill payment outcome: updated RatingLists on success, or an integer error code plus the error
 * JSONObject.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.RatingLists;

import org.json.JSONObject;

public interface PayBillListener extends BaseListener {
    void onPayBillSuccess(RatingLists updatedLists);
    void onPayBillError(int errorCode, JSONObject error);
}
