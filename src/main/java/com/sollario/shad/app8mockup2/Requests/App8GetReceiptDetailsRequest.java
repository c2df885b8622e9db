/*
 * Loads one receipt, with its items, restaurant and loyalty transaction record included, and turns
 * it into a Session for a registered listener. doGetReceiptDetailsRequest stores the current user,
 * then sends a GET for the receipt's id. onResponse builds a ReceiptTab from the whole reply
 * together with that stored user, wraps it with the session id and restaurant, and passes the
 * Session on. Failures not claimed by the authorization handler end in onReceiptDetailsFailed.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Receipt;
import com.sollario.shad.app8mockup2.Data.ReceiptTab;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.ReceiptDetailsListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class App8GetReceiptDetailsRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    /**
     * The filter[include] parameter is repeated once for each related record to embed in the
     * reply.
     */
    private String mUrl =  "Receipts/{id}?filter[include]=items&filter[include]=restaurant&filter[include]=loyaltyTransactionRecord";
    private ReceiptDetailsListener mListener = null;
    private User mCurrUser = null;

    public App8GetReceiptDetailsRequest( Context context, AuthorizationHandler authHandler) {
        super(context, authHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(ReceiptDetailsListener listener){
        mListener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {

        if (mListener != null){

            // optString returns "" when the reply has no sessionId.
            String sessionId = response.optString("sessionId");
            JSONObject restJson = response.optJSONObject("restaurant");
            Restaurant rest;
            if (restJson != null) {
                rest = new Restaurant(restJson);
            }else {
                // A placeholder restaurant of three empty strings when the reply has no restaurant
                // object, so the Session always gets a non-null restaurant.
                rest = new Restaurant("","","");
            }
            // Relies on mCurrUser having been set by doGetReceiptDetailsRequest before the request
            // was sent.
            ReceiptTab tab = new ReceiptTab(response, mCurrUser);
            Session session = new Session(sessionId, tab, rest);

            //Report the session to our listener
            mListener.onReceiptDetailsSuccess(session);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorinteger) {

        if (mListener != null){
            mListener.onReceiptDetailsFailed();
        }
    }

    public void doGetReceiptDetailsRequest(Receipt receipt, User currUser){
        HashMap<String, String> rawParams = new HashMap<>();
        mCurrUser = currUser;
        String url = mUrl.replace("{id}", receipt.getId());
        // The empty map gives an empty JSON body; the receipt is chosen by the path alone.
        doRequest(url, rawParams, this, Request.Method.GET, currUser);
    }
}
