/*
 * A click listener that forwards a click to onOneClick only when more than 1500 ms have passed
 * since the last forwarded click, and drops taps in between.
 */
package com.sollario.shad.app8mockup2.Util;

import android.os.SystemClock;
import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    private static final long MIN_CLICK_INTERVAL = 1500; //in Millis

    @Override
    final public void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - lastClickTime;
        // elapsedRealtime counts from boot and lastClickTime starts at 0, so the first click
        // passes; a tap 1000 ms after a forwarded one is dropped.
        if (elapsedTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentClickTime;
            onOneClick(v);
        }
    }

    public abstract void onOneClick(View v);

}
