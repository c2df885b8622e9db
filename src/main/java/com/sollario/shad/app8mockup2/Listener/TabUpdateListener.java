/*
 * A single callback that receives a tab update as a raw JSONObject.
 */
package com.sollario.shad.app8mockup2.Listener;

import org.json.JSONObject;

public interface TabUpdateListener {
    void onTabUpdate(JSONObject tabJson);
}
