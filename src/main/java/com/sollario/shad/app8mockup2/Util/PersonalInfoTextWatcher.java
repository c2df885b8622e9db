/*
 * On each edit to the first-name, last-name or phone field, tells a listener whether the form can
 * be saved: all three fields non-empty and at least one differing from the stored user. The
 * constructor puts the three fields in a list and registers itself on each. Every callback
 * compares the current text with the user held by the data model.
 */
package com.sollario.shad.app8mockup2.Util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Listener.EditPersonalInfoListener;

import java.util.ArrayList;

public class PersonalInfoTextWatcher implements TextWatcher {

  private ArrayList<EditText> mPersonalInfoFields = null;
  private EditPersonalInfoListener mListener = null;

  private EditText mFirstName = null;
  private EditText mLastName = null;
  private EditText mPhoneNumber = null;

  private DataModelHolder mDataModel = null;

  public PersonalInfoTextWatcher(DataModelHolder dataModel, EditText firstName, EditText lastName, EditText phoneNumber, EditPersonalInfoListener listener) {
    mListener = listener;
    mDataModel = dataModel;

    mFirstName = firstName;
    mLastName = lastName;
    mPhoneNumber = phoneNumber;

    mPersonalInfoFields = new ArrayList<EditText>();
    mPersonalInfoFields.add(mFirstName);
    mPersonalInfoFields.add(mLastName);
    mPersonalInfoFields.add(mPhoneNumber);

    for (EditText et : mPersonalInfoFields) {
      et.addTextChangedListener(this);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Do nothing
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (mPersonalInfoFields == null) {
      return;
    }
    // The listener gets true only when no field is empty and some value changed; editing a phone
    // from "555-1234" to "(555) 1234" gives false because only digits are compared.
    mListener.onPersonalInfoUpdated(!checkAnyEmpty() && personalInfoUpdated());
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Do nothing
  }

  // Checks
  // Returns true if a entry has been updated
  private boolean personalInfoUpdated() {
      // Names are compared after trimming, and the phone is compared as digits only on both sides;
      // a null stored phone number throws on replaceAll.
      return !mFirstName.getText().toString().trim().equals(mDataModel.getUser().getFirstName())
          || !mLastName.getText().toString().trim().equals(mDataModel.getUser().getLastName())
          || !mPhoneNumber.getText().toString().trim().replaceAll("[^0-9]", "").equals(mDataModel.getUser().getPhoneNumber().replaceAll("[^0-9]", ""));

  }

  private boolean checkAnyEmpty() {
    boolean allValid = false;

    if (mPersonalInfoFields == null) {
      return false;
    }

    allValid = true;
    for (EditText et : mPersonalInfoFields) {
      // allValid stays true only while every field has text, so whitespace-only text counts as
      // filled here even though change detection trims it.
      if (allValid && et.getText().length() != 0) {
        allValid = true;
      } else {
        allValid = false;
      }
    }

    // Inverted so that the method answers whether any field is empty.
    return !allValid;
  }
}
