package com.sollario.shad.app8mockup2.Util;

import android.content.Context;

import java.util.Locale;

/**
 * The locale the app's resources are currently using. It never returns null.
 */
public class LocaleUtil {

    /**
     * A null context, as App8GenericRequest may pass, gives the process default locale.
     */
    public static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
