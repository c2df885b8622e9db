/*
 * Makes the first occurrence of a substring in a TextView's current text clickable, with the
 * 50-character touch allowance of App8ClickableSpanMovementArea.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class App8HyperLinkUtil {

    public static void makeLink(Context context, TextView textView, String textToHyperLink){

        SpannableString spannableString = new SpannableString(textView.getText());
        // The text must contain textToHyperLink; otherwise start is -1 and setSpan rejects the
        // range.
        int start = textView.getText().toString().indexOf(textToHyperLink);
        if(textView != null && textToHyperLink != null) {

            // The empty updateDrawState keeps the text's normal look, with no underline or link
            // color. onClick does nothing, so a tap only selects the span.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                }

                public void onClick(@NonNull View view) {

                }
            };
            spannableString.setSpan(clickableSpan, start, start + textToHyperLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setMovementMethod(new App8ClickableSpanMovementArea(context, 50));
            // SPANNABLE buffer type so that the movement method receives a Spannable.
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
            textView.setLinksClickable(true);
        }
    }
}
