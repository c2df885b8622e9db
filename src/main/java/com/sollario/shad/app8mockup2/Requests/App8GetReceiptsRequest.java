/*
 * Loads the current user's receipts, each with its restaurant included, and hands them to a
 * registered listener. doGetReceiptsrequest puts the user's ID into the path and sends a GET, with
 * that user's headers, that expects a JSON array. onResponse builds one Receipt per element, and
 * failures not claimed by the authorization handler end in onGetReceiptsFailed.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Receipt;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.GetReceiptsListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class App8GetReceiptsRequest extends App8GenericRequest implements Response.Listener<JSONArray> {
    private GetReceiptsListener mListener = null;
    private final String mGetReceiptsUrl = "A8Users/{id}/receiptsList?filter[include]=restaurant";

    public App8GetReceiptsRequest(Context context, AuthorizationHandler authHandler) {
        super(context, authHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(GetReceiptsListener listener){
        mListener = listener;
    }

    public void doGetReceiptsrequest(User currUser){
        // currUser must be non-null; its ID selects whose receipts are listed.
        String url = mGetReceiptsUrl.replace("{id}", currUser.getID());
        doListRequest(url, this, Request.Method.GET, currUser);

    }

    @Override
    public void onResponse(JSONArray response) {

        if (mListener != null){

            ArrayList<Receipt> items = new ArrayList<>();

            //walk the list backwards so the newest receipts come first
            for (int i = response.length(); i >=  0; i--) {

                // An index that cannot be read as a JSON object throws and is caught, so it is
                // skipped; the rest are added in reverse, so [a, b, c] yields [c, b, a].
                try {
                    Receipt receipt = new Receipt(response.getJSONObject(i));
                    items.add(receipt);
                }catch (JSONException e) {
                }
            }

            // Success is reported even when no receipt could be built.
            mListener.onGetReceiptsSuccess(items);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorinteger) {

        if (mListener != null){
            mListener.onGetReceiptsFailed();
        }
    }
}
