/*
 * An AppCompat edit text that reports AUTOFILL_TYPE_NONE, so the Android autofill framework sees
 * no value it can fill; the constructors only pass their arguments on.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class NoAutofillEditText extends AppCompatEditText {

  public NoAutofillEditText(Context context) {
    super(context);
  }

  public NoAutofillEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NoAutofillEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public int getAutofillType() {
    return AUTOFILL_TYPE_NONE;
  }
}
