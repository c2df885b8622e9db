/*
 * Fetches the restaurants near a location as a JSON array and hands the parsed Restaurant objects
 * to a registered RestaurantsListener. doGetRestaurantsRequest fills the coordinates into the URL
 * template and issues a list GET. onResponse or onErrorResponse then reports back.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;
import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.RestaurantsListener;
import com.sollario.shad.app8mockup2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class App8RestaurantsRequest extends App8GenericRequest implements Response.Listener<JSONArray> {
    private final String mRestaurantsUrl = "Restaurants/find-all?lat=[lat]&long=[lng]";
    RestaurantsListener mListener = null;

    public App8RestaurantsRequest(Context ctx){
        super(ctx, ctx.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(RestaurantsListener lst){
        mListener = lst;
    }

    public void doGetRestaurantsRequest(User user, Location currLocation){
        // A null location leaves both coordinates empty, which gives
        // Restaurants/find-all?lat=&long=. Otherwise 51.5 and -0.12 become lat=51.5&long=-0.12.
        String latitude = currLocation != null ? Double.toString(currLocation.getLatitude()) : "";
        String longitude = currLocation != null ? Double.toString(currLocation.getLongitude()) : "";
        String url = mRestaurantsUrl.replace("[lat]", latitude);
        url = url.replace("[lng]", longitude);
        doListRequest(url, this, Request.Method.GET, user);
    }

    @Override
    public void onResponse(JSONArray response) {
        if(mListener != null){
            ArrayList<Restaurant> restList = new ArrayList<>();
            // Any entry whose parsing throws JSONException is skipped, so the list passed on may
            // be shorter than the array, or empty.
            for(int i=0; i < response.length(); ++i){
                try {
                    restList.add(new Restaurant(response.getJSONObject(i)));
                } catch(JSONException e){
                    //Just move onto next restaurant
                }
            }
            mListener.OnRestaurantsReady(restList);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorCode) {
        if(mListener != null) {
            mListener.OnRestaurantsFailed();
        }
    }
}
