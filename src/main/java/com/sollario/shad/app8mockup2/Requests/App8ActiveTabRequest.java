/*
 * Fetches a user's active tab with a GET to the user-specific active-tab endpoint and reports the
 * outcome to one registered ActiveTabListener. doActiveTabRequest stores the user before sending,
 * because onResponse needs that user to build the Tab. A non-empty JSON reply becomes a Session
 * that holds the tab and its restaurant, an empty reply means no tab is open, and any error maps
 * to onActiveTabFailed. With no listener registered, every reply is dropped.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Data.Tab;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.ActiveTabListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class App8ActiveTabRequest extends App8GenericRequest implements Response.Listener<JSONObject>{

    /**
     * The {id} placeholder is replaced with the user's ID on each call, e.g. ID 42 gives
     * A8Users/42/active-tab; the template itself is never changed.
     */
    private final String activeTabUrl = "A8Users/{id}/active-tab";
    private ActiveTabListener mListener = null;
    /**
     * Set by doActiveTabRequest and read in onResponse; only the user from the most recent call is
     * kept.
     */
    private User mCurrUser = null;

    public App8ActiveTabRequest(Context context, AuthorizationHandler anAuthorizationHandler) {
        super(context, anAuthorizationHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    /**
     * Only one listener is held: registering again replaces the previous one, and null silences
     * the callbacks.
     */
    public void registerListener(ActiveTabListener anListener){
        mListener = anListener;
    }

    public void doActiveTabRequest(User anUser) {
        mCurrUser = anUser;
        HashMap<String, String> params = new HashMap<String,String>();
        final String end = activeTabUrl.replace("{id}",anUser.getID());
        doRequest(end, params, this, Request.Method.GET, anUser);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {

        if(mListener != null) {
            if (jsonObject.length() != 0) {
                // optJSONObject returns null, rather than throwing, when the key is missing or is
                // not an object.
                JSONObject restaurantObject = jsonObject.optJSONObject("restaurant");

                Restaurant rest = null;
                if (restaurantObject != null) {
                    rest = new Restaurant(restaurantObject);
                } else {
                    // A tab without restaurant data still gets a Restaurant built from three empty
                    // strings, so Session always receives a non-null restaurant.
                    rest = new Restaurant("", "", "");
                }

                Tab tab = new Tab(jsonObject, mCurrUser);
                // The session ID is taken from the parsed tab rather than read from the JSON here.
                Session session = new Session(tab.getSessionId(), tab, rest);

                mListener.onActiveTabSuccess(session);
            } else {
                // An empty response means there is no active tab
                mListener.onActiveTabClosed();
            }


        }
    }

    @Override
    public void onErrorResponse(VolleyError anError, int aNetworkResponseCode) {
        if(mListener != null){
            // The error and the network code are both ignored, so every failure gives the same
            // callback.
            mListener.onActiveTabFailed();
        }
    }

}
