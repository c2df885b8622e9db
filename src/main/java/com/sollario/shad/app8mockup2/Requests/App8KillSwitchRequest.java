/*
 * Asks the server which app versions it accepts and tells one KillSwitchListener whether this
 * install must stop, should update, or may carry on. doKillSwitchRequest fetches app/android.json
 * against the endpoint from EndPointGetter. onResponse reads the installed versionName and the
 * reply's "minimum" and "recommended" values as doubles and compares them. A failed request is
 * reported as no kill switch with a default Configuration. The three private test methods build
 * matching replies from the installed version and feed them straight into onResponse.
 */
package com.sollario.shad.app8mockup2.Requests;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.shad.app8mockup2.Data.Configuration;
import com.sollario.shad.app8mockup2.Listener.KillSwitchListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.EndPointGetter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class App8KillSwitchRequest extends App8GenericRequest implements Response.Listener<JSONObject>{
    private KillSwitchListener mListener = null;
    private static final String mKillSwitchUrl = "app/android.json";

    public App8KillSwitchRequest(Context context) {
        super(context, context.getResources().getInteger(R.integer.SHORT_TIMEOUT_MS),false);

        mBaseURL = EndPointGetter.getEndpoint(context);
    }

    public void registerListener(KillSwitchListener l) {
        mListener = l;
    }

    public void onResponse(JSONObject response) {
        if (mListener != null) {

            PackageInfo pinfo;
            try {
                pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

                Double versionCode = Double.valueOf(pinfo.versionName);
                Double minKill = Double.valueOf(response.optString("minimum"));
                Double recommended = Double.valueOf(response.optString("recommended"));

                // Both comparisons are strict, so a version equal to the limit passes. For
                // example, installed 2.5 with minimum 2.4 and recommended 3.0 skips the hard
                // branch, takes the soft one, and passes a Configuration built from the reply.
                if (minKill > versionCode) {
                    mListener.onHardKillSwitch();
                } else if (recommended > versionCode) {
                    mListener.onSoftKillSwitch(new Configuration(response));
                } else {
                    mListener.onNoKillSwitch(new Configuration(response));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void onErrorResponse(VolleyError error, int errorCode) {
        // An error is not reported as a failure; the listener gets onNoKillSwitch with a
        // no-argument Configuration.
        if (mListener != null)
            mListener.onNoKillSwitch(new Configuration());
    }

    public void doKillSwitchRequest() {
        // Method 0 is Volley's Request.Method.GET; the request uses an empty parameter map and no
        // user.
        doRequest(mKillSwitchUrl, new HashMap<String, String>(), this, 0, null);
    }

    private void testKillSwitchSoftFailure() {
        // Sets minimum to the installed version and recommended to one higher, so 2.5 gives 2.5
        // and 3.5, and only the soft branch matches.
        JSONObject returnSuccess = new JSONObject();

        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            Double vers = Double.valueOf(pinfo.versionName);
            returnSuccess.put("minimum", vers);
            returnSuccess.put("recommended", vers + 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
        }


        onResponse(returnSuccess);
    }

    private void testKillSwitchHardFailure() {
        // Sets both limits one above the installed version, so the minimum check matches first and
        // the hard callback fires.
        JSONObject returnSuccess = new JSONObject();

        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            Double vers = Double.valueOf(pinfo.versionName);
            returnSuccess.put("minimum", vers + 1);
            returnSuccess.put("recommended", vers + 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
        }

        onResponse(returnSuccess);
    }

    private void testKillSwitchSuccess() {
        // Sets both limits equal to the installed version, so neither strict comparison holds and
        // onNoKillSwitch fires.
        JSONObject returnSuccess = new JSONObject();

        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            Double vers = Double.valueOf(pinfo.versionName);
            returnSuccess.put("minimum", vers);
            returnSuccess.put("recommended", vers);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
        }

        onResponse(returnSuccess);
    }
}
