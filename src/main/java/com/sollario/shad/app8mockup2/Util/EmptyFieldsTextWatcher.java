/*
 * Enables a button only while every watched text field holds text, and registers itself on each
 * field when constructed.
 */
package com.sollario.shad.app8mockup2.Util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

public class EmptyFieldsTextWatcher implements TextWatcher
{

    ArrayList<EditText> mFieldsToWatch;
    Button              mDependantButton;

    public EmptyFieldsTextWatcher(ArrayList<EditText> fieldsToWatch, Button dependantButton)
    {
        mFieldsToWatch   = fieldsToWatch;
        mDependantButton = dependantButton;

        // One watcher instance is shared by all fields, so an edit in any of them re-checks every
        // field.
        for (EditText field : mFieldsToWatch)
        {
            field.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // The button is only enabled while every watched field has text
        boolean isAnyFieldEmpty = false;
        for (EditText field : mFieldsToWatch)
        {
            if (field.getText().length()==0)
            {
                isAnyFieldEmpty = true;
                break;
            }
        }

        // The button is not touched until the first edit, so its starting state is whatever it was
        // before.
        mDependantButton.setEnabled(!isAnyFieldEmpty);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
