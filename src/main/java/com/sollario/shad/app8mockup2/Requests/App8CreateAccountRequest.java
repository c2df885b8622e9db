/*
 * Registers a new account by POSTing the email, password, first and last names and phone number to
 * the users endpoint, with no authorization handler and no user. Unlike the single-listener
 * requests, it keeps a list of SignUpListeners, and every listener in the list is told of the
 * outcome.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Listener.SignUpListener;
import com.sollario.shad.app8mockup2.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class App8CreateAccountRequest extends App8GenericRequest implements Response.Listener<JSONObject> {

    private ArrayList<SignUpListener> mListeners = null;
    private static final String mUrl = "A8Users/";

    public App8CreateAccountRequest(Context anContext){
        super(anContext,anContext.getResources().getInteger(R.integer.LONG_TIMEOUT_MS),true);
        mListeners = new ArrayList<>();
    }

    /**
     * The contains check stops a listener from being added twice, so each listener gets one
     * callback per outcome.
     */
    public void registerListener(SignUpListener anListener){
        if(!mListeners.contains(anListener))
            mListeners.add(anListener);
    }

    public void unregisterListener(SignUpListener anListener){
        // Removing a listener that was never added changes nothing.
        mListeners.remove(anListener);
    }

    public void StartCreateAccount(String anEmail, String anPassword, String anFirstName, String anLastName, String anPhone) {
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("email", anEmail);
        params.put("password", anPassword);
        params.put("firstName", anFirstName);
        params.put("lastName", anLastName);
        params.put("phoneNumber", anPhone);

        // No user is passed, since the account does not exist yet.
        doRequest(mUrl, params, this, Request.Method.POST, null);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        for(SignUpListener listener : mListeners) {
            listener.OnSignUpSuccessful();
        }
    }

    @Override
    public void onErrorResponse(VolleyError anError, int aNetworkResponseCode) {

        // The parsed error is not used; every failure gives each listener the email-in-use string
        // resource.
        parseVolleyError(anError);
        for(SignUpListener listener : mListeners) {
                listener.OnSignUpFailed(mContext.getString(R.string.sign_up_email_in_use_body_text));
        }
    }
}
