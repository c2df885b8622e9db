/*
 * Loads the current user's favourite restaurants and hands them to a registered listener.
 * doGetFavouriteRequest puts the user's ID into the path and sends a GET, with that user's
 * headers, that expects a JSON array. onResponse builds one Restaurant per element. Failures that
 * the authorization handler does not claim end in onGetFavouritesFailed with no code.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.GetFavouritesListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class App8GetFavouritesRequest extends App8GenericRequest implements Response.Listener<JSONArray> {
    private final String mGetFavUrl = "A8Users/{id}/favouritesList";
    private GetFavouritesListener mListener = null;

    public App8GetFavouritesRequest(Context context, AuthorizationHandler authHandler) {
        super(context, authHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(GetFavouritesListener listener){
        mListener = listener;
    }

    @Override
    public void onResponse(JSONArray response) {

        if (mListener != null){

            ArrayList<Restaurant> restaurants = new ArrayList<Restaurant>();

            for (int i = 0; i < response.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and that null is
                // passed to the Restaurant constructor rather than skipped.
                JSONObject obj = response.optJSONObject(i);
                Restaurant restaurant = new Restaurant(obj);
                restaurants.add(restaurant);
            }

            //Report the favourite restaurants to our listener
            mListener.onGetFavouritesSuccess(restaurants);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorinteger) {

        if (mListener != null){
            mListener.onGetFavouritesFailed();
        }
    }

    public void doGetFavouriteRequest(User currUser){
        // currUser must be non-null: its ID picks whose favourites are read, and its token
        // authorizes the call.
        String url = mGetFavUrl.replace("{id}", currUser.getID());
        doListRequest(url, this, Request.Method.GET, currUser);
    }
}
