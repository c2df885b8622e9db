/*
 * Tip update outcome callbacks; failure reports an integer response code.
 */
package com.sollario.shad.app8mockup2.Listener;

public interface UpdateTipListener {
    void onTipUpdated();
    void onTipUpdateFailed(int resp);
}
