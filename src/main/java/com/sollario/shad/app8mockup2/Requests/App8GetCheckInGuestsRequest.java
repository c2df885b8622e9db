/*
 * Fetches the guests with active sessions at a restaurant and hands them to a registered listener
 * as Guest objects. doGetCheckInGuestsRequest puts the restaurant id into the path and sends a
 * GET, with the user's headers, that expects a JSON array. onResponse turns each element into a
 * Guest. Any failure that the authorization handler does not claim ends in
 * onGetCheckInGuestsFailed, which carries no error code.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Guest;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.GetCheckInGuestsListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App8GetCheckInGuestsRequest extends App8GenericRequest implements Response.Listener<JSONArray> {
    private final String mGetCheckInGuestsUrl = "Restaurants/{id}/active-sessions";
    private GetCheckInGuestsListener mListener = null;

    public App8GetCheckInGuestsRequest(Context context, AuthorizationHandler authHandler) {
        super(context, authHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(GetCheckInGuestsListener listener){
        mListener = listener;
    }

    @Override
    public void onResponse(JSONArray response) {

        if (mListener != null){

            ArrayList<Guest> guests = new ArrayList<Guest>();

            // Elements that are not JSON objects are skipped silently, so the list can be shorter
            // than the array; an empty array still reports success with an empty list.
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

    public void doGetCheckInGuestsRequest(Restaurant rest, User currUser){
        // rest must be non-null; its ID is inserted into the path without encoding.
        String url = mGetCheckInGuestsUrl.replace("{id}", rest.getID());
        doListRequest(url, this, Request.Method.GET, currUser);
    }
}
