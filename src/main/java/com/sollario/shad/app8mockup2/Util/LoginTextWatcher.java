/*
 * Enables a button only while every email field holds a valid address and every password field
 * passes its length and optional pattern check. The constructor registers this watcher on every
 * field, so a keystroke in any of them re-runs the whole check over all fields. Each field's
 * background is also updated to show an error when it is non-empty and invalid.
 */
package com.sollario.shad.app8mockup2.Util;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;

import com.sollario.shad.app8mockup2.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginTextWatcher implements TextWatcher {
  public enum WATCHER_CHECKS_MODE {LOGIN_MODE, SIGN_UP_MODE};

  private ArrayList<EditText> LoginFields = null;
  private ArrayList<EditText> PasswordFields = null;
  private Button mDependantButton = null;
  private boolean mValidatePasswordRegex = false;

  public LoginTextWatcher(ArrayList<EditText> LoginInfoFields, ArrayList<EditText> PasswordInfoFields, Button dependant, boolean validatePasswordRegex) {
    LoginFields = LoginInfoFields;
    PasswordFields = PasswordInfoFields;
    mDependantButton = dependant;
    mValidatePasswordRegex = validatePasswordRegex;

    for (EditText et : LoginFields) {
      et.addTextChangedListener(this);
    }

    for (EditText et : PasswordFields) {
      et.addTextChangedListener(this);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Do nothing
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (LoginFields == null || PasswordFields == null || mDependantButton == null) {
      return;
    }

    // If every field is empty the result starts false; with no fields at all checkAllEmpty also
    // returns true, so the button stays disabled.
    boolean all_entries_valid = !checkAllEmpty();

    for (EditText et : LoginFields) {
      Boolean valid = isEmailValid(et.getText().toString());

      // Acts as a logical AND: once one field fails the result stays false, but the loop keeps
      // going so every field still gets its border updated.
      if (all_entries_valid && valid) {
        all_entries_valid = true;
      }
      else {
        all_entries_valid = false;
      }

      setEditTextBorder(et, valid);
    }

    for (EditText et : PasswordFields) {
      // Six characters is the floor; with regex checking on, the pattern needs eight or more plus
      // a digit, a lowercase, an uppercase and one of @$!%*?&, so "Abcdef1!" passes while
      // "abcdefgh" fails.
      Boolean valid = et.getText().length() >= 6 && isPasswordValid(et.getText().toString());

      if(all_entries_valid && valid){
        all_entries_valid = true;
      }
      else {
        all_entries_valid = false;
      }

      setEditTextBorder(et, valid);
    }

    mDependantButton.setEnabled(all_entries_valid);
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Do nothing
  }


  private void setEditTextBorder(EditText et, Boolean valid){
    // An empty field keeps the normal background even though it is invalid, so fields not yet
    // typed in are not shown as errors.
    if(et.getText().toString().isEmpty() || valid){
      et.setBackgroundResource(R.drawable.text_field_background);
    }
    else {
      et.setBackgroundResource(R.drawable.text_field_error_background);
    }
  }

  private boolean isPasswordValid(String s){
    if(mValidatePasswordRegex == false){
      return true;
    }
    String regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@$!%*?&]).{8,}$";
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(s);
    return matcher.matches();
  }

  private boolean isEmailValid(String s){
    return Patterns.EMAIL_ADDRESS.matcher(s).matches();
  }

  // Checks
  private boolean checkAllEmpty() {
    boolean allEmpty = false;

    if(LoginFields == null || PasswordFields == null){
      return false;
    }

    allEmpty = true;
    for(EditText et : LoginFields){
      // allEmpty stays true only while every field seen so far has zero length; one non-empty
      // field makes it false for good.
      if(allEmpty && et.getText().length() == 0){
        allEmpty = true;
      }
      else
      {
        allEmpty = false;
      }
    }
    for(EditText et : PasswordFields){
      if(allEmpty && et.getText().length() == 0){
        allEmpty = true;
      }
      else
      {
        allEmpty = false;
      }
    }

    return allEmpty;
  }

}
