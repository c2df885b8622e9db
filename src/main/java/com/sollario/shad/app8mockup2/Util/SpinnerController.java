/*
 * Shows and hides a progress spinner while blocking touches, either with a tap-catching view or by
 * making the whole window untouchable. Each constructor starts with its views hidden.
 * startAnimating and stopAnimating must be paired, since the window flag set by one is cleared
 * only by the other. isAnimating reads the spinner's visibility.
 */
package com.sollario.shad.app8mockup2.Util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.sollario.shad.app8mockup2.R;

public class SpinnerController {
    private ProgressBar mSpinnerView = null;
    private Window mActWindow = null;
    private View mTapView = null;
    private View mSpinnerParent = null;

    public SpinnerController(ViewGroup parent, View tapView, Window activityWindow){
        // A null tap view is allowed here, which makes start and stop use the window flag; the
        // parent must contain a view with id spinner.
        if(parent == null || activityWindow == null){
            throw new AssertionError("Cannot pass in nulls to Spinner Controller");
        }

        mActWindow = activityWindow;
        mTapView = tapView;

        mSpinnerView = parent.findViewById(R.id.spinner);
        mSpinnerParent = parent;
        mSpinnerParent.setVisibility(View.GONE);
        mSpinnerView.setVisibility(View.GONE);
    }

    public SpinnerController(ProgressBar spinner, View tapView, Window w){
        if(tapView == null){
            throw new AssertionError("Cannot have null tap view with this constructor");
        }

        mTapView = tapView;
        mSpinnerView = spinner;
        mActWindow = w;

        // Every touch on the tap view is consumed and pending input is cancelled, so touches
        // landing on it are not passed on.
        mTapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTapView.cancelPendingInputEvents();
                return true;
            }
        });

        mTapView.setVisibility(View.GONE);
        mSpinnerView.setVisibility(View.GONE);
    }

    /**
     * No tap view or parent here, so blocking always goes through FLAG_NOT_TOUCHABLE on the
     * window.
     */
    public SpinnerController(ProgressBar spinner, Window w){
        if(spinner == null || w == null){
            throw new AssertionError("Cannot pass in nulls to Spinner Controller");
        }
        mSpinnerView = spinner;
        mActWindow = w;
        mSpinnerView.setVisibility(View.GONE);
    }

    public boolean isAnimating(){
        return mSpinnerView.getVisibility() == View.VISIBLE;
    }

    public void startAnimating(){
        if(mTapView != null){
            mTapView.setVisibility(View.VISIBLE);
        }
        else{
            // Using the same value as flag and mask sets only FLAG_NOT_TOUCHABLE and leaves the
            // window's other flags as they were.
            mActWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
        }

        if(mSpinnerParent != null){
            mSpinnerParent.setVisibility(View.VISIBLE);
        }
        mSpinnerView.setVisibility(View.VISIBLE);

    }

    public void stopAnimating(){
        if(mTapView != null){
            mTapView.setVisibility(View.GONE);
        }
        else{
            // Clears only that flag, so the window accepts touches again.
            mActWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        if(mSpinnerParent != null){
            mSpinnerParent.setVisibility(View.GONE);
        }
        mSpinnerView.setVisibility(View.GONE);
    }
}
