/*
 * ImageView that shows a fallback drawable when no URL is given, and otherwise loads the URL with
 * Picasso, resized to the view's bounds.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;

public class App8ImageView extends AppCompatImageView {
    public App8ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public App8ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void LoadimageCenterCrop(String imageurl, int backupImageResource){

        // A null or empty URL shows backupImageResource at once, so that resource must exist.
        if(imageurl == null || imageurl.isEmpty()){
            setImageDrawable(this.getContext().getResources().getDrawable(backupImageResource));
        }
        else{
            // fit() waits until the view is measured; centerCrop anchored to the bottom keeps the
            // lower part of images that are cropped.
            Picasso.get()
                    .load(imageurl)
                    .fit()
                    .centerCrop(Gravity.BOTTOM)
                    .into(this);
        }
    }

    public void LoadImage(String imageurl, int backupImageResource){

        if(imageurl == null || imageurl.isEmpty()){
            setImageDrawable(this.getContext().getResources().getDrawable(backupImageResource));
        }
        else{
            // The same load without center-cropping.
            Picasso.get()
                    .load(imageurl)
                    .fit()
                    .into(this);
        }
    }
}
