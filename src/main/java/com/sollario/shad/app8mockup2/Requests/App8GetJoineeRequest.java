/*
 * Loads the guests who joined a tab, given the tab's id, and reports them as Guest objects. It
 * reuses GetCheckInGuestsListener, so results arrive through the same callbacks as the check-in
 * guest request. A listener serving both can tell them apart only by which request object it
 * registered with. The GET expects a JSON array, and failures not claimed by the authorization
 * handler end in onGetCheckInGuestsFailed.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Guest;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.GetCheckInGuestsListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App8GetJoineeRequest extends App8GenericRequest implements Response.Listener<JSONArray> {
    private final String mGetJoineeUrl = "Tabs/{id}/get-joinees";
    private GetCheckInGuestsListener mListener = null;

    public App8GetJoineeRequest(Context context, AuthorizationHandler authHandler) {
        super(context, authHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(GetCheckInGuestsListener listener){
        mListener = listener;
    }

    @Override
    public void onResponse(JSONArray response) {

        if (mListener != null){

            ArrayList<Guest> guests = new ArrayList<Guest>();

            // Non-object elements are skipped, and an empty array still reports success with an
            // empty list.
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject obj = response.getJSONObject(i);
                    Guest guest = new Guest(obj);
                    guests.add(guest);
                }catch (JSONException e) {

                }
            }

            //Report the guests to our listener
            mListener.onGetCheckInGuestsSuccess(guests);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorinteger) {

        if (mListener != null){
            mListener.onGetCheckInGuestsFailed();
        }
    }

    public void doGetJoineeRequest(String tabId, User currUser){
        // The tab id is inserted into the path as given, without encoding.
        String url = mGetJoineeUrl.replace("{id}", tabId);
        doListRequest(url, this, Request.Method.GET, currUser);
    }
}
