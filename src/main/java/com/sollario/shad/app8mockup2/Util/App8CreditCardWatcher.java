package com.sollario.shad.app8mockup2.Util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a card number as it is typed into groups of four digits separated by spaces, e.g.
 * "4111111111111111" becomes "4111 1111 1111 1111". Masked text such as "**** **** **** 1234" is
 * left alone.
 */
public class App8CreditCardWatcher implements TextWatcher {

    // Set while this watcher rewrites the text, so its own change is not formatted again.
    private boolean mFormatting = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting || s.toString().contains("*")) {
            return;
        }

        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }

        if (!formatted.toString().equals(s.toString())) {
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            mFormatting = false;
        }
    }
}
