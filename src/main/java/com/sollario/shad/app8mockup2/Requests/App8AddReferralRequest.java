/*
 * Redeems a promo code for a user by POSTing it to the user's promo-code endpoint with the
 * extremely long timeout. A success reply may carry a reward object, which becomes a Promo of type
 * REWARD, plus that reward's restaurant when exactly one is listed. Either value can be null when
 * it reaches the ReferralListener. A failure passes on the network response code, so the listener
 * can tell failure cases apart.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Promo;
import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.ReferralListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class App8AddReferralRequest extends App8GenericRequest implements Response.Listener<JSONObject> {

    private final String referralUrl = "A8Users/{id}/promo-code";
    private ReferralListener mListener = null;

    public App8AddReferralRequest(Context context, AuthorizationHandler anAuthorizationHandler) {
        super(context, anAuthorizationHandler, context.getResources().getInteger(R.integer.EXTREMELY_LONG_TIMEOUT_MS), true);
    }

    public void doAddReferralRequest(User anUser, String anReferral) {

        HashMap<String,String> params = new HashMap<String,String>();
        // The code is sent unchanged as the promoCode form field.
        params.put("promoCode",anReferral);
        final String end = referralUrl.replace("{id}",anUser.getID());
        doRequest(end, params, this, Request.Method.POST, anUser);

    }

    @Override
    public void onResponse(JSONObject jsonObject) {

       if(mListener != null){

            JSONObject rewardJSON = jsonObject.optJSONObject("reward");

            Promo promo = null;
            Restaurant restaurant = null;

            // Without a reward object both promo and restaurant stay null, yet onReferralSuccess
            // is still called.
            if(rewardJSON != null) {
                promo = new Promo(rewardJSON, Promo.PROMO_TYPE.REWARD);

                JSONArray array = rewardJSON.optJSONArray("restaurants");
                // Zero or several restaurants leave restaurant null; e.g. a reward that lists 2
                // restaurants gives a promo with no restaurant.
                if (array != null && array.length() == 1) {
                    restaurant = new Restaurant(array.optJSONObject(0));
                }

            }

            mListener.onReferralSuccess(promo, restaurant);

        }

    }

    @Override
    public void onErrorResponse(VolleyError anError, int aNetworkResponseCode) {
        if(mListener != null){
            // Only the response code is forwarded; the VolleyError itself is not passed on.
            mListener.onReferralFailed(aNetworkResponseCode);
        }
    }

    public void registerListener(ReferralListener anListener){
        mListener = anListener;
    }
}
