/*
 * Posts a star rating, tag ids and a comment for one receipt, which is named by tabID in the URL.
 * Both result callbacks are empty, so the caller gets no report of success or failure.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;

import org.json.JSONException;
import org.json.JSONObject;

public class App8StarRatingRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private final String mStarRatingUrl = "Receipts/{id}/add-star-rating";

    public App8StarRatingRequest(Context ctx) {
        super(ctx, ctx.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), false);
    }

    /**
     * concatTagIDs is sent as one string under tagIds. If a JSONException occurs while params are
     * filled, the request is still sent with whatever was added.
     */
    public void doSetStarRatingRequest(int starRating, String concatTagIDs, String comment, String tabID, User user) {
        JSONObject params = new JSONObject();
        try {
            params.put("starRatingValue", starRating);
            params.put("tagIds", concatTagIDs);
            params.put("comment", comment);
        } catch(JSONException j) {
            //do nothing
        }
        doRequest(mStarRatingUrl.replace("{id}", tabID), params, this, Request.Method.POST, user);
    }

    @Override
    public void onErrorResponse(final VolleyError error, final int errorCode) {
        // Do nothing
    }

    @Override
    public void onResponse(JSONObject response) {
        // Do nothing
    }
}
