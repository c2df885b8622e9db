/*
 * Delivers the raw JSONObject response of a table refresh, or an error code.
 */
package com.sollario.shad.app8mockup2.Listener;

import org.json.JSONObject;

public interface RefreshTableListener {
    void onTableRefreshed(JSONObject response);
    void onTableRefreshError(int errorCode);
}
