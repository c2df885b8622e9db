/*
 * EditText that gives up focus when Back is pressed while the keyboard is open. It also gives up
 * focus and hides the keyboard on Enter or the Done action. Each constructor installs that editor
 * action listener.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class App8EditText extends AppCompatEditText {

    private App8EditText mSelfPointer = null;

    public App8EditText(Context context) {
        super(context);
        setInnerListener();
    }

    public App8EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInnerListener();
    }

    public App8EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInnerListener();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returning false lets Back still reach the input method, which closes the keyboard as
        // usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            clearFocus();
        return false;
    }

    protected void setInnerListener()
    {
        // Lets the anonymous listener below reach this view.
        mSelfPointer = this;

        this.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // The event is null for many soft-keyboard actions, hence the null check before
                // reading its key code.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    mSelfPointer.clearFocus();

                    InputMethodManager imm = (InputMethodManager) mSelfPointer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // false leaves the action unconsumed, so default editor handling still runs.
                return false;
            }
        });
    }
}
