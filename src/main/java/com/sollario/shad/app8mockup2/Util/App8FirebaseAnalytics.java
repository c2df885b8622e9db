/*
 * Helpers for Firebase Analytics. logEvent tags each event with the endpoint and device type, then
 * logs it under a name taken from the bundle. The remaining methods build short string labels from
 * views, menu items and the active session, returning fallback strings when an input is missing.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class App8FirebaseAnalytics {

    /**
     * The bundle must hold the event name under the key from R.string.event_name; without it the
     * event is logged with an empty name.
     */
    public static void logEvent(Context context, Bundle bundle){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setUserProperty(context.getString(R.string.end_point), "Prod");

        bundle.putString(context.getString(R.string.end_point), "Prod");
        bundle.putString(context.getString(R.string.device_type), context.getString(R.string.android));

        firebaseAnalytics.logEvent(restrictStringLength(bundle.getString(context.getString(R.string.event_name))), bundle);

    }

    /**
     * Spaces become underscores, and names of 40 or more characters are cut to their first 39, so
     * a 45-character name gives 39 characters. Null gives an empty string.
     */
    public static String restrictStringLength(String toCheck){
        if(toCheck == null)
            return "";
        else if(toCheck.length() < 40){
            return toCheck.replaceAll(" ", "_");
        }else{
            return toCheck.substring(0, 39).replaceAll(" ", "_");
        }
    }

    public static String getViewTag(View view){

        if(view != null){
            if(view.getTag() != null){
                return view.getTag().toString();
            }
        }

        return "";
    }

    public static String getViewID(Resources resources, View view){

        if(view != null){

            // NO_ID and the ids of View.generateViewId have no package byte, so no resource name
            if(view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0){
                return resources.getResourceEntryName(view.getId());
            }
        }

        return "";
    }

    public static String getMenuItem(Context context, MenuItem item){
        if(context != null){
            if(item != null){
                // Resource names have the form package:type/entry, so the part after the slash is
                // the entry, for example "action_pay" from "com.x:id/action_pay".
                return context.getResources().getResourceName(item.getItemId()).split("\\/")[1];
            }
        }

        return "";
    }

    public static String getActiveTabID(DataModelHolder holder){
        // holder must be non-null; the fallback label marks the case with no active session.
        if(holder.getActiveSession() != null){
            return holder.getActiveSession().getUserTab().getId();
        }else{
            return "No Active Tab";
        }

    }

    public static String getSessionID(DataModelHolder holder){
        if(holder.getActiveSession() != null){
            return holder.getActiveSession().getSessionID();
        }else{
            return "No Session";
        }
    }
}
