/*
 * Delivers a CombinedTab on success, or a message string on failure.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.CombinedTab;

public interface CombinedTabListener {
    void onCombinedTabSuccess(CombinedTab combinedTab);
    void onCombinedTabFailed(String message);
}
