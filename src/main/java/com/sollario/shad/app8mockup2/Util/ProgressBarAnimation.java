/*
 * Animates a ProgressBar's progress by linear interpolation between two values as the animation
 * runs.
 */
package com.sollario.shad.app8mockup2.Util;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a progress bar from one value to another over the animation's duration.
 */
public class ProgressBarAnimation extends Animation {

    private ProgressBar mProgressBar = null;
    private float mFrom = 0;
    private float mTo = 0;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        mProgressBar = progressBar;
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // With from 20 and to 80, halfway (interpolatedTime 0.5) gives 20 + 60 × 0.5 = 50; the int
        // cast truncates fractions.
        mProgressBar.setProgress((int) (mFrom + (mTo - mFrom) * interpolatedTime));
    }
}
