/*
 * Asks the server to merge chosen tap sessions at one table into a single tab.
 * doGetCombinedSession keeps only the table's sessions whose IDs the caller listed, POSTs their
 * tab JSON as sessionList, and stores the user, table and restaurant in fields. onResponse then
 * builds a CombinedTab from the reply and those stored values, so a reply depends on that earlier
 * call. A failure reports an empty message.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.CombinedTab;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.TableTab;
import com.sollario.shad.app8mockup2.Data.TapSession;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.CombinedTabListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App8CombinedTabRequest extends App8GenericRequest implements Response.Listener<JSONObject> {

    private final String combSessUrl = "Sessions/tap/get-combined-session";
    CombinedTabListener mListener = null;
    /**
     * These three fields are filled by doGetCombinedSession and read in onResponse; mTable is
     * dereferenced there, so it must be set before any reply arrives.
     */
    Restaurant mRest = null;
    TableTab mTable = null;
    User mUser = null;

    public App8CombinedTabRequest(Context anContext, AuthorizationHandler anAuthorizationHandler) {
        super(anContext, anAuthorizationHandler, anContext.getResources().getInteger(R.integer.EXTREMELY_LONG_TIMEOUT_MS), true);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {

        if(mListener != null){
            // The table number and the table both come from the stored table, and mContext is the
            // inherited context.
            CombinedTab tab = new CombinedTab(mContext,jsonObject, mUser, mTable.getTableNumber(), mRest, mTable);
            mListener.onCombinedTabSuccess(tab);
        }
    }

    @Override
    public void onErrorResponse(VolleyError anError, int aNetworkResponseCode) {
        if(mListener != null){
            // Error details are dropped, so the listener always gets an empty string.
            mListener.onCombinedTabFailed("");
        }
    }

    public void registerListener(CombinedTabListener anListener){
        mListener = anListener;
    }

    public void doGetCombinedSession(User anUser, ArrayList<String> aSessionList, TableTab aTable) {
        JSONArray array = new JSONArray();

        // The map acts as a set of the requested IDs: duplicates collapse, the values are never
        // read, and lookups below take constant time.
        HashMap<String,String> map = new HashMap<>();
        for(String str : aSessionList){
            map.put(str, "true");
        }

        // Order follows the table's session list, not aSessionList, and listed IDs with no
        // matching session are skipped; e.g. asking for A and Z at a table with A and B sends only
        // A's tab.
        for(TapSession session : aTable.getAllSessions()){
            if(map.containsKey(session.getSessionID())){
                array.put(session.getTapTab().getJSON());
            }
        }


        JSONObject object = new JSONObject();
        try {
            object.put("sessionList", array);
        } catch (JSONException e) {
            // With a literal key and a JSONArray value, put has nothing to reject; the catch only
            // prints the stack trace.
            e.printStackTrace();
        }

        // Stored just before sending, so onResponse sees the values that belong to this request.
        mRest = aTable.getRestaurant();
        mUser = anUser;
        mTable = aTable;
        doRequest(combSessUrl ,object,this,Request.Method.POST,anUser);

    }

}
