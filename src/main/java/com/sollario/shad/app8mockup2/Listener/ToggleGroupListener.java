package com.sollario.shad.app8mockup2.Listener;

import android.widget.ToggleButton;

/**
 * Reports which single toggle button in a group was clicked.
 */
public interface ToggleGroupListener {
    /**
     * When a user clicks on a toggle button, return the toggle button
     * that was clicked
     * @param tb the toggle button that was clicked
     */
    void onToggleSelected(ToggleButton tb);
}
