/*
 * Wires a search field, its clear button and a reward-filter toggle to a SearchBarListener: each
 * text change, clear tap or toggle change calls onUpdateList with the current text and toggle
 * state. The clear button is visible only after an edit leaves text in the field.
 */
package com.sollario.shad.app8mockup2.Controller;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.sollario.shad.app8mockup2.Listener.SearchBarListener;

public class SearchController {
    private EditText mEditText = null;
    private ImageButton mImageBtn = null;
    private CountDownTimer mSearchTimer = null;
    private SearchBarListener mListener = null;
    private ToggleButton mRewardFilter = null;

    public SearchController(EditText textView, ImageButton imageBtn, ToggleButton toggle, SearchBarListener listener)
    {
        mEditText = textView;
        mImageBtn = imageBtn;
        mListener = listener;
        mRewardFilter = toggle;

        // Hidden at start and updated only by later edits, so text already in the field leaves it
        // hidden until the next change.
        mImageBtn.setVisibility(View.GONE);

        mSearchTimer = new CountDownTimer(500, 1) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(mListener != null)
                {
                    mListener.onUpdateList(mEditText.getText().toString(), mRewardFilter.isChecked());
                }
            }
        };

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(mEditText.getText().length() > 0)
                {
                    mImageBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    mImageBtn.setVisibility(View.GONE);
                }
                mListener.onUpdateList(mEditText.getText().toString(), mRewardFilter.isChecked());
            }
        });

        mImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires afterTextChanged, which hides this button and already reports the
                // empty query, so each tap sends the empty query twice.
                mEditText.setText("");
                mListener.onUpdateList("", mRewardFilter.isChecked());
            }
        });

        mRewardFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The toggle state is read back from the button and sent together with the current
                // text.
                mListener.onUpdateList(mEditText.getText().toString(), mRewardFilter.isChecked());
            }
        });
    }
}
