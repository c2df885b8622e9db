/*
 * Adds a restaurant to a user's favourites by POSTing its ID to the user's favourites-list
 * endpoint, then hands the restaurant parsed from the reply to the one registered
 * AddFavouritesListener. A failure gives onAddFavouriteFailed with no detail, and with no listener
 * both outcomes are ignored.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.AddFavouritesListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class App8AddFavouriteRequest extends App8GenericRequest implements Response.Listener<JSONObject> {

    private final String mAddFavUrl = "A8Users/{id}/favouritesList";
    private AddFavouritesListener mListener = null;
    public App8AddFavouriteRequest(Context context, AuthorizationHandler anAuthorizationHandler) {
        super(context, anAuthorizationHandler, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(AddFavouritesListener anListener){
       mListener = anListener;
    }

    public void doAddFavouriteRequest(User anUser, Restaurant anRestaurant) {
        HashMap<String, String> params = new HashMap<>();
        // The restaurant travels as the restaurantId form parameter, while the user ID goes into
        // the path.
        params.put("restaurantId", anRestaurant.getID());
        doRequest(mAddFavUrl.replace("{id}", anUser.getID()), params, this, Request.Method.POST, anUser);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        if(mListener != null) {
            // The whole response body is treated as the restaurant's JSON.
            mListener.onAddFavouriteSuccess(new Restaurant(jsonObject));
        }
    }

    @Override
    public void onErrorResponse(VolleyError anError, int aNetworkResponseCode) {
        if(mListener != null){
            mListener.onAddFavouriteFailed();
        }
    }
}
