/*
 * Base for the app's Volley requests. Subclasses build a path and call doRequest, doStringRequest
 * or doListRequest, passing themselves as the Response.Listener that gets the reply. Each request
 * gets the endpoint-based URL prefix and this object's timeout, retry and cache settings, then
 * joins the queue from AppRequestQueue. All failures go through one PrivateErrorHandler, which
 * reduces the VolleyError to an integer code. It then passes the error either to the
 * AuthorizationHandler or to the subclass's onErrorResponse(error, code).
 */
package com.sollario.shad.app8mockup2.Requests;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.sollario.shad.app8mockup2.Controller.SimplePopup;
import com.sollario.shad.app8mockup2.Data.User;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;
import com.sollario.shad.app8mockup2.Util.EndPointGetter;
import com.sollario.shad.app8mockup2.Util.LocaleUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class App8GenericRequest{

    protected Context mContext = null;
    /**
     * Placeholder only; both constructors replace it with the configured endpoint.
     */
    protected String mBaseURL = "https://service.example" +  ":" + 443 + "/api/";
    private PrivateErrorHandler mPrivHandler = null;
    private int mTimeoutMs = 30000;
    private Boolean mHandleConnectivityError = true;
    /**
     * Read when each request is built, so setCachingPolicy affects only requests sent after it is
     * called.
     */
    private boolean mEnableCache = false;

    public App8GenericRequest(Context context, int timeoutInMs, Boolean handleConnectivityErrors) {
        mTimeoutMs = timeoutInMs;
        mPrivHandler = new PrivateErrorHandler(this, null, context);
        mContext = context;
        mHandleConnectivityError = handleConnectivityErrors;
        setBaseUrlAccordingToEndpoint();
    }

    /**
     * This constructor requires a handler; the other one passes null, so its errors are never
     * treated as authorization errors.
     */
    public App8GenericRequest(Context context, AuthorizationHandler authHandler, int timeoutInMs, Boolean handleConnectivityErrors) {
        if (authHandler == null) {
            throw new AssertionError("AuthHandler cannot be null");
        }
        mContext = context;
        mTimeoutMs = timeoutInMs;
        mPrivHandler = new PrivateErrorHandler(this, authHandler, context);
        mHandleConnectivityError = handleConnectivityErrors;
        setBaseUrlAccordingToEndpoint();
    }

    private void setBaseUrlAccordingToEndpoint() {
        //the base URL is built from the configured endpoint
        String endpoint = EndPointGetter.getEndpoint(mContext);
        mBaseURL = endpoint + "api/";
    }

    /**
     * Protected so subclasses can replace the header set; a null user means no Authorization
     * header, otherwise the token is sent exactly as stored.
     */
    protected Map<String, String> getApp8Headers(User currUser) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (currUser != null) {
            headers.put("Authorization", currUser.getToken());
        }
        return headers;
    }

    public void setCachingPolicy(boolean enable) {
        mEnableCache = enable;
    }

    protected void doRequest(String path, HashMap<String, String> rawParams, Response.Listener responseListener, int method, final User currUser) {
        // Each map entry becomes a string-valued field of the JSON body, and an empty map gives
        // "{}".
        JSONObject params = new JSONObject(rawParams);
        doRequest(path, params, responseListener, method, currUser);
    }

    protected void doRequest(String path, JSONObject params, Response.Listener responseListener, int method, final User currUser) {
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(method,
                mBaseURL + path,
                params,
                responseListener,
                mPrivHandler){
            // Volley asks for headers when it sends the request, so the user token and locale are
            // read then, not when doRequest is called.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return generateHeaders(currUser);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Zero retries: a request that times out after mTimeoutMs fails immediately and is not
        // sent again.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(mTimeoutMs, 0, 0f));
        jsonObjRequest.setShouldCache(mEnableCache);
        // The request is added to the shared queue only after its retry and cache settings are
        // fixed.
        AppRequestQueue.GetInstance(mContext).
                GetRequestQueue().add(jsonObjRequest);
    }

    /**
     * Starts from getApp8Headers, so a subclass override of that method also shapes these headers.
     * Locale.equals compares every field, so "fr" and "fr_CA" get Accept-Language fr, while
     * "fr_FR" matches neither and gets none.
     */
    private Map<String, String> generateHeaders(User currUser) {
        //add app8 custom headers
        Map<String, String> headers = getApp8Headers(currUser);

        //request french content if the current locale is french
        LocaleUtil.getLocale(mContext);
        if(mContext != null && (LocaleUtil.getLocale(mContext).equals(Locale.FRENCH)
                || LocaleUtil.getLocale(mContext).equals(Locale.CANADA_FRENCH))) {
            // set the parameter
            headers.put("Accept-Language", "fr");
        }
        return headers;
    }

    //Request for Strings with form parameters
    protected void doStringRequest(String path, final HashMap<String, String> params, Response.Listener responseListener, int method, final User currUser) {

        StringRequest stringRequest = new StringRequest(method,
                mBaseURL + path,
                responseListener,
                mPrivHandler){
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // One retry with multiplier 1.0: Volley adds the current timeout again for the retry, so
        // 30000 ms becomes 60000 ms on the second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(mTimeoutMs, 1, 1.0f));
        stringRequest.setShouldCache(mEnableCache);
        AppRequestQueue.GetInstance(mContext).GetRequestQueue().add(stringRequest);
    }

    protected void doListRequest(String path, Response.Listener responseListener, int method, final User currUser) {
        // Null body; the reply must be a JSON array, which goes to the listener as a JSONArray.
        JsonArrayRequest listRequest = new JsonArrayRequest(method,
                mBaseURL + path,
                null,
                responseListener,
                mPrivHandler) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return generateHeaders(currUser);
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        listRequest.setRetryPolicy(new DefaultRetryPolicy(mTimeoutMs, 1, 1.0f));
        listRequest.setShouldCache(mEnableCache);
        AppRequestQueue.GetInstance(mContext).GetRequestQueue().add(listRequest);
    }

    /**
     * Returns null for connection and timeout errors, an empty object when there is no response or
     * the body is not valid JSON, and the parsed body otherwise, so callers must test for null.
     */
    public JSONObject parseVolleyError(VolleyError error) {
        if (!(error instanceof NoConnectionError) && !(error instanceof TimeoutError)) {
            //Get status code here
            if(error.networkResponse == null){
                return new JSONObject();
            }

            String errorResponse = "";

            // With no body, errorResponse stays "", which fails to parse, so the empty object
            // below is returned.
            if (error.networkResponse.data != null) {
                try {
                    errorResponse = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
            JSONObject er = null;

            try {
                er = new JSONObject(errorResponse);
            } catch (JSONException e) {
            }
            if (er == null) {
                    er = new JSONObject();
            }
                return er;
        }else {
            return null;
        }
    }

    protected void onAppErrorResponse(){}

    /**
     * Default does nothing; subclasses override it to learn of failures that the authorization
     * handler does not claim.
     */
    public void onErrorResponse(VolleyError error, int errorinteger) {

    }

    /**
     * One instance per request object, shared by every request that object sends.
     */
    private class PrivateErrorHandler implements Response.ErrorListener, SimplePopup.PopupListener {

        private App8GenericRequest mGenRequest = null;
        private AuthorizationHandler mAuthHandler = null;
        private SimplePopup mNotification = null;
        PrivateErrorHandler(App8GenericRequest request, AuthorizationHandler authHandler, Context context) {
            mGenRequest = request;
            mAuthHandler = authHandler;
            mNotification = new SimplePopup(context, this);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            //ignore errors once the owning activity is going away
            if (mContext instanceof Activity){
                Activity activity = (Activity) mContext;

                if (activity == null) {
                    return;
                }else if(activity.isFinishing() ) {
                    return;
                }else if (activity.isDestroyed() ) {
                    return;
                }
            }

            // The code comes first from the body, so {"error":{"code":401}} gives 401.
            int errorinteger = 0;
            JSONObject errorObj = parseVolleyError(error);
            if (errorObj != null){
                errorObj = errorObj.optJSONObject("error");
                if (errorObj != null){
                    errorinteger = errorObj.optInt("code");
                }
            }

            // Fallbacks run only when the body gave no code. The class tests are exact matches, so
            // subclasses of these errors fall through to the HTTP status; with no response either,
            // the code stays 0.
            if (errorinteger == 0) {
                if (error.getClass() == TimeoutError.class) {
                    errorinteger = mContext.getResources().getInteger(R.integer.TIMEOUT_ERROR);
                } else if (error.getClass() == NoConnectionError.class) {
                    errorinteger = mContext.getResources().getInteger(R.integer.UNREACHABLE_ERROR);
                } else if (error.networkResponse != null) {
                    errorinteger = error.networkResponse.statusCode;
                }
            }

            //See if we should handle it as an authorization error
            if (mAuthHandler != null
                    && mAuthHandler.isAuthorizationError(errorinteger, error)) {

                mAuthHandler.handleAuthorizationError(errorinteger, error);
            }else {
                mGenRequest.onErrorResponse(error, errorinteger);
            }
        }

        @Override
        public void onPopupDismissed(String tag) {

        }

        @Override
        public void onPopupShown(String tag) {

        }

        @Override
        public void onPopupFirstButtonPressed(String tag) {
            // Only the first button acts; it closes the popup, and the other popup callbacks do
            // nothing.
            mNotification.dismissPopup();
        }

        @Override
        public void onPopupSecondButtonPressed(String tag) {

        }

        @Override
        public void onPopupCancelled(String tag) {

        }
    }
}
