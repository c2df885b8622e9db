/*
 * A toggle button tied to one Rating whose name stays as its label in both checked and unchecked
 * states.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.sollario.shad.app8mockup2.Data.Rating;

public class KeywordToggleButton extends ToggleButton {
    /**
     * Null until setRating runs, so getRating returns null before then.
     */
    Rating mCurrentRating = null;
    public KeywordToggleButton(Context context) {
        super(context);
    }

    public KeywordToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeywordToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The three-argument form passes 0 as the style resource to the four-argument super
        // constructor.
        super(context, attrs, defStyleAttr, 0);
    }

    public KeywordToggleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The same name is set as text, on-text and off-text so the label never changes on toggle, and
     * the button is reset to unchecked; a null rating throws on getName.
     */
    public void setRating(Rating rating){
        mCurrentRating = rating;
        setText(mCurrentRating.getName());
        setTextOn(mCurrentRating.getName());
        setTextOff(mCurrentRating.getName());
        setChecked(false);
    }

    public Rating getRating(){
        return mCurrentRating;
    }
}
