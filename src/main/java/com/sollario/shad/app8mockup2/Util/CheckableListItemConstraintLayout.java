/*
 * List item layout that implements Checkable by swapping its background between two drawables and
 * colouring one child text view white when checked and black when not. The drawables and the text
 * view id are fixed at construction. Neither constructor has the plain (Context, AttributeSet)
 * form, so the view is built in code rather than inflated from XML.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollario.shad.app8mockup2.R;

//NOTE: Requires the checked/unchecked backgrounds and the text view id passed to it in the constructor
public class CheckableListItemConstraintLayout  extends ConstraintLayout implements Checkable
{
    /**
     * Protected so subclasses can read the state; isChecked and toggle are final and both go
     * through this field.
     */
    protected boolean   mChecked            = false;
    private   int       mCheckedBackground     = -1;
    private   int       mUncheckedBackground   = -1;
    private   int       mTextViewId            = -1; //NOTE: Text view whose colour follows the checked state

    public CheckableListItemConstraintLayout(@DrawableRes int checkedBackground,
                                             @DrawableRes int uncheckedBackground,
                                             @IdRes int textViewId,
                                             Context context)
    {
        super(context);
        mCheckedBackground    = checkedBackground;
        mUncheckedBackground  = uncheckedBackground;
        mTextViewId              = textViewId;
    }
    public CheckableListItemConstraintLayout(
            @DrawableRes int checkedBackground,
            @DrawableRes int uncheckedBackground,
            @IdRes int textViewId,
            Context context,
            AttributeSet attrs)
    {
        super(context, attrs);
        mCheckedBackground    = checkedBackground;
        mUncheckedBackground  = uncheckedBackground;
        mTextViewId              = textViewId;
    }

    /**
     * Looks the text view up on every call, so it must already be a descendant for its colour to
     * change; if it is not found, only the background changes. No background is applied until the
     * first call.
     */
    @Override
    public void setChecked(boolean checked)
    {
        mChecked = checked;
        TextView v = findViewById(mTextViewId);
        if (mChecked)
        {
            setBackgroundResource(mCheckedBackground);
            if (v != null) v.setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            setBackgroundResource(mUncheckedBackground);
            if (v != null) v.setTextColor(getResources().getColor(R.color.black));
        }

    }

    @Override
    public final boolean isChecked()
    {
        return mChecked;
    }

    @Override
    public final void toggle()
    {
        setChecked(!mChecked);
    }

}
