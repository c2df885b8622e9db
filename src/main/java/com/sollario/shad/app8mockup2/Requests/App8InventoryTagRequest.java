/*
 * Fetches the details behind an inventory tag with a GET and passes the parsed reply to one
 * InventoryTagListener. doGetInventoryRequest sends the request with this object as its listener.
 * onResponse reads restaurantId, table, sessionId and enableMobileOrdering, and builds a
 * Restaurant either from a nested "restaurant" object or from the id alone. Failures reach the
 * listener only as onInventoryFailed, without the error or its code.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.InventoryTagListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class App8InventoryTagRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    /**
     * Holds one listener; registerListener replaces any earlier one, and with none set the
     * callbacks do nothing.
     */
    private InventoryTagListener mListener = null;

    public App8InventoryTagRequest(Context context, AuthorizationHandler auth) {
        super(context, auth, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);

        mBaseURL = "";
    }

    @Override
    protected Map<String, String> getApp8Headers(User current_user) {
        Map<String, String> headers = new HashMap<>();

        headers.put("Accept", "application/json");
        if (current_user != null)
            headers.put("Authorization", current_user.getToken());

        return headers;
    }

    public void registerListener(InventoryTagListener l) {
        mListener = l;
    }

    public void onResponse(JSONObject response) {
        if (mListener != null) {
            String restaurantID = response.optString("restaurantId");
            String table = response.optString("table");
            String sessionID = response.optString("sessionId");
            // optBoolean gives false when the key is missing or not boolean-like.
            Boolean enableMobileOrdering = response.optBoolean("enableMobileOrdering");
            Restaurant restaurant;
            if (response.has("restaurant")) {
                restaurant = new Restaurant(response.optJSONObject("restaurant"));
            }
            else {
                // Without a nested object, the Restaurant is built from restaurantId alone, which
                // optString turns into an empty string when absent.
                restaurant = new Restaurant(restaurantID, "", "");
            }

            mListener.onInventoryRetrieved(table, restaurantID, sessionID, enableMobileOrdering, restaurant);
        }
    }

    public void onErrorResponse(VolleyError error, int errorCode) {
        if (mListener != null)
            mListener.onInventoryFailed();
    }

    public void doGetInventoryRequest(String endPoint, User user) {
        doRequest(endPoint, new JSONObject(), this, Request.Method.GET, user);
    }
}
