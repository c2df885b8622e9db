/*
 * Linear layout that passes every touch event going through it to its own onTouchEvent, then
 * returns false so the event still reaches its children.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class EventHandledLinearLayout extends LinearLayout
{

    public EventHandledLinearLayout(Context context) {
        super(context);
    }

    public EventHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        return false;
    }
}
