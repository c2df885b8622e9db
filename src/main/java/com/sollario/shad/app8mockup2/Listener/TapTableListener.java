/*
 * Callbacks for a table tap request: failure with a response code, success with the table, or a
 * redirect URL.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.TableTab;

public interface TapTableListener {
    void onTapTableFailed(int response);
    void onTapTableFailed(TableTab table, int response);
    void onTapTableSuccess(TableTab table);
    void onTapTableRedirect(TableTab table, String url);
}
