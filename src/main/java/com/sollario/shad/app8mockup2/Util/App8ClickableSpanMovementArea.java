/*
 * Lets a TextView's clickable spans react to touches near them, not only directly on them, while
 * all other touches keep the normal scrolling behavior.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class App8ClickableSpanMovementArea extends ScrollingMovementMethod {
    private Context mContext = null;
    /**
     * Number of character offsets searched on each side of the touched offset.
     */
    private int mHitAreaIncrease = 0;

    public App8ClickableSpanMovementArea(Context context, int increaseAmount){
        super();
        mContext = context;
        mHitAreaIncrease = increaseAmount;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to layout coordinates by removing padding
            // and adding scroll, so the line and offset lookups match the text.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // With an increase of 50 and a touch at offset 120, any span overlapping offsets 70 to
            // 170 counts; only the first span returned is used.
            ClickableSpan[] link = buffer.getSpans(off - mHitAreaIncrease, off + mHitAreaIncrease, ClickableSpan.class);

            // Down selects the span's text and Up fires its click; returning true consumes both so
            // scrolling does not also react.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        // Moves, cancels and touches away from any span fall through to normal scrolling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
