/*
 * Asks the server how many users are at one table of a restaurant and reports that count to a
 * registered listener. doFindTableRequest fills the restaurant id and table number into the path
 * template and sends a GET through the base class. The JSON reply arrives in onResponse, and
 * failures arrive in onErrorResponse with the resolved error code. A listener registered after the
 * reply arrives misses the result.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.FindTableListener;
import com.sollario.shad.app8mockup2.R;

import java.util.HashMap;

import org.json.JSONObject;

public class App8FindTableRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private String mFindTableUrl =  "Restaurants/<restId>/table/<tablenum>/count";
    private FindTableListener mListener = null;
    private User mCurrUser = null;

    public App8FindTableRequest( Context context) {
        // No authorization handler is given, so authorization failures also reach onErrorResponse.
        super(context, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS), true);
    }

    public void registerListener(FindTableListener listener){
        mListener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error, int errorinteger) {
        if (mListener != null){
            mListener.onFindTableError(errorinteger);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        if (mListener != null){

            int numOfUsers = 0;
            // A reply without "count" reports 0 users, and optInt also yields 0 when the value is
            // not numeric.
            if (response.has("count")){
                numOfUsers = response.optInt("count");
            }
            mListener.onFindTableSuccess(numOfUsers);
        }
    }

    public void doFindTableRequest(String rest, String tableNumber, User currUser){
        mCurrUser = currUser;
        // Plain text replacement with no URL encoding: rest "r1" and table "12" give
        // "Restaurants/r1/table/12/count".
        String url = mFindTableUrl.replace("<restId>", rest);
        url = url.replace("<tablenum>", tableNumber);
        doRequest(
                url,
                new HashMap<String, String>(),
                this,
                com.android.volley.Request.Method.GET,
                currUser);
    }
}
