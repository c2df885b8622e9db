/*
 * Makes a list of toggle buttons act as a single-choice group: checking one unchecks and
 * re-enables the others, disables the chosen one, then reports it to the listener.
 */
package com.sollario.shad.app8mockup2.Controller;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.sollario.shad.app8mockup2.Listener.ToggleGroupListener;

import java.util.ArrayList;

public class App8ToggleButtonGroupController implements CompoundButton.OnCheckedChangeListener {

    ArrayList<ToggleButton> mToggleButtons = null;
    ToggleGroupListener mListener = null;

    public App8ToggleButtonGroupController(ArrayList<ToggleButton> buttons, ToggleGroupListener listener) {

        mToggleButtons = buttons;
        for(ToggleButton button : mToggleButtons) {
            button.setOnCheckedChangeListener(this);
        }

        mListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // This also swallows the unchecked events raised by setChecked(false) in the loop below,
        // so those calls do not run the group logic again.
        if (!isChecked) {
            // do nothing when toggling off
            return;
        }

        for(ToggleButton toggleButton : mToggleButtons) {
            // Buttons are matched by their on-text, not by identity, so any two buttons sharing
            // that text are both treated as the selected one.
            if (!toggleButton.getTextOn().equals(((ToggleButton) compoundButton).getTextOn())) {
                // compoundButton was checked, uncheck all others
                toggleButton.setChecked(false);
                toggleButton.setEnabled(true);
            }
            else {
                // compoundButton is already toggled on, disable to prevent re-selection
                toggleButton.setEnabled(false);
            }
        }

        if(mListener != null) {
            mListener.onToggleSelected((ToggleButton) compoundButton);
        }

    }
}
