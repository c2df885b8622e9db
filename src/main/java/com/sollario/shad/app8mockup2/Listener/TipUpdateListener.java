/*
 * A single callback that receives the updated UserTip after a tip change.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.UserTip;

public interface TipUpdateListener {
    void onTipUpdated(UserTip tip);
}
