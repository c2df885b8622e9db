/*
 * Posts an email and password to the login endpoint, asking the server to include the user record,
 * and broadcasts the result to every registered LoginCompleteListener. On success each listener
 * gets a User built from the reply and the account type string resource. On failure each listener
 * gets the Volley error message and the numeric code.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.Listener.LoginCompleteListener;
import com.sollario.shad.app8mockup2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class App8LoginRequest extends App8BaseLoginRequest implements Response.Listener<JSONObject>{
    /**
     * RegisterListener skips a listener that is already present, so each one is notified once per
     * reply.
     */
    private List<LoginCompleteListener> mListeners = new ArrayList<LoginCompleteListener>();

    private static final String mLoginUrl = "A8Users/login?include=user";

    Context mContext;
    public App8LoginRequest(Context context){
        super(context, context.getResources().getInteger(R.integer.LONG_TIMEOUT_MS));

        mContext = context;
    }

    public void RegisterListener(LoginCompleteListener l) {
        if (!mListeners.contains(l))
            mListeners.add(l);
    }

    public void UnregisterListener(LoginCompleteListener l) {
        mListeners.remove(l);
    }

    public void PerformLogin(String username, String password) {

        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("email", username);
        pairs.put("password", password);

        doRequest(mLoginUrl, pairs, this, Request.Method.POST, null);
    }

	public void onResponse(JSONObject response) {
        for (LoginCompleteListener l : mListeners) {
            // Populate User data
            l.OnLoginComplete(new User(response, mContext, mContext.getString(R.string.app8_account_type)));
        }
    }

	public void onErrorResponse(VolleyError error, int errorCode) {
        for (LoginCompleteListener l : mListeners) {
            l.OnLoginFailed(error.getMessage(), errorCode);
        }
    }
};
