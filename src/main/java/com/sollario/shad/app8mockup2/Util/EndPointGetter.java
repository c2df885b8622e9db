/*
 * Returns the base server URL, read from the base_prod_url string resource.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;

public class EndPointGetter {
    public static String getEndpoint(Context c){
        return c.getResources().getString(R.string.base_prod_url);
    }
}
