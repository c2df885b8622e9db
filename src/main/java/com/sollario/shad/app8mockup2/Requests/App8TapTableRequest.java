/*
 * Looks up the tab for a table at a restaurant and reports it to a registered TapTableListener.
 * doGetTapTableTab records the table number and user before sending, because the callbacks need
 * them later. onResponse builds the TableTab with the user, and onErrorResponse builds a partial
 * TableTab with the table number. Errors are sorted into a redirect, a failure with partial
 * restaurant data, or a failure with the code alone.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.TableTab;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.TapTableListener;
import com.sollario.shad.app8mockup2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class App8TapTableRequest extends App8GenericRequest implements Response.Listener<JSONObject> {
    private String mTapTableUrl = "Restaurants/<restId>/table/<tablenum>?async=true";
    private TapTableListener mListener = null;
    /**
     * This field and mCurrTableNum are overwritten by each doGetTapTableTab call and read later by
     * the callbacks.
     */
    private User mCurrUser = null;
    private String mCurrTableNum = "";

    public App8TapTableRequest(Context ctx) {
        super(ctx, ctx.getResources().getInteger(R.integer.EXTREMELY_LONG_TIMEOUT_MS), true);
    }

    public void registerListener(TapTableListener lst) {
        mListener = lst;
    }

    @Override
    public void onErrorResponse(final VolleyError error, final int errorCode) {
        if(mListener == null) {
            return;
        }

        if(error.networkResponse != null && error.networkResponse.data != null) {
            String responseString = new String(error.networkResponse.data);
            try {
                JSONObject errorBody = new JSONObject(responseString);
                JSONObject subBody = errorBody.optJSONObject("error");
                // An error body with an error.restaurant object yields a partial tab. It becomes a
                // redirect only when the code equals the ERROR_ACTIVE_TAB_MOVED resource and a
                // tableNum is given; that tableNum is passed on as the new table.
                if(subBody != null && subBody.has("restaurant")) {
                    Restaurant partialRest = new Restaurant(subBody.optJSONObject("restaurant"));
                    TableTab partialTab = new TableTab(partialRest, mCurrTableNum);
                    if(errorCode == mContext.getResources().getInteger(R.integer.ERROR_ACTIVE_TAB_MOVED) && subBody.has("tableNum")) {
                        mListener.onTapTableRedirect(partialTab, subBody.optString("tableNum"));
                    } else {
                        mListener.onTapTableFailed(partialTab, errorCode);
                    }
                } else {
                    mListener.onTapTableFailed(errorCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON also fails with the code alone.
                mListener.onTapTableFailed(errorCode);
            }
        } else {
            mListener.onTapTableFailed(errorCode);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        if(mListener != null) {
            TableTab newTab = new TableTab(response, mCurrUser);
            mListener.onTapTableSuccess(newTab);
        }
    }

    @Override
    protected Map<String, String> getApp8Headers(User userInfo) {
        Map headers = new HashMap();
        headers.put("Accept", "application/json");
        if(userInfo != null) {
            headers.put("Authorization", userInfo.getToken());
        }
        return headers;
    }

    public void doGetTapTableTab(String restID, String tableNum, User user, String ownedSessionId) {
        mCurrTableNum = tableNum;
        mCurrUser = user;
        String url = mTapTableUrl.replace("<restId>", restID);
        url = url.replace("<tablenum>", tableNum);
        // ownedSessionId is appended only when it is non-empty; restaurant r1, table 12 and
        // session s3 give Restaurants/r1/table/12?async=true&ownedSessionId=s3.
        if(!ownedSessionId.equals("")) {
            url += "&ownedSessionId=" + ownedSessionId;
        }
        doRequest(url, new HashMap<String, String>(), this, Request.Method.GET, user);
    }
}
