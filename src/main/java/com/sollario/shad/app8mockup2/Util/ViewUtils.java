/*
 * Enlarges a view's touch area by giving its parent a TouchDelegate that covers the view's hit
 * rectangle, grown on every side.
 */
package com.sollario.shad.app8mockup2.Util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtils {
    public static void resizeHitArea(final View currView, final int hitAreaIncrease){
        final View parent = (View) currView.getParent();
        // A view with no parent has nowhere to attach the delegate, so nothing changes.
        if(parent == null){
            return;
        }
        // Posting to the parent defers reading the hit rectangle until its queued work has run,
        // instead of reading it immediately.
        parent.post( new Runnable() {
            public void run() {
                Rect rect = new Rect();
                currView.getHitRect(rect);
                // For a 40×40 view at (10,10) with an increase of 8, the rectangle becomes
                // (2,2)–(58,58).
                rect.top -= hitAreaIncrease;    // increase top hit area
                rect.left -= hitAreaIncrease;   // increase left hit area
                rect.bottom += hitAreaIncrease; // increase bottom hit area
                rect.right += hitAreaIncrease;  // increase right hit area
                // A parent holds only one TouchDelegate, so calling this for another child of the
                // same parent replaces the earlier one.
                parent.setTouchDelegate( new TouchDelegate( rect, currView));
            }
        });
    }
}
