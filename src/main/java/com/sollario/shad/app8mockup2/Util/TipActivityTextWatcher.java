/*
 * Keeps a tip field to digits with at most one decimal point by swapping its key listener after
 * every edit.
 */
package com.sollario.shad.app8mockup2.Util;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

public class TipActivityTextWatcher implements TextWatcher {
    EditText mTipText = null;
    public TipActivityTextWatcher(EditText textfield){
        mTipText = textfield;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only allow a decimal point while the text has none yet
        if(mTipText.getText().toString().contains(".")){
            // With a point already present, the listener accepts unsigned digits only, so a second
            // point cannot be typed.
            mTipText.setKeyListener(DigitsKeyListener.getInstance(false, false));
        }
        else {
            // Once the point is deleted, a decimal point is allowed again.
            mTipText.setKeyListener(DigitsKeyListener.getInstance(false, true));
        }
    }

}
