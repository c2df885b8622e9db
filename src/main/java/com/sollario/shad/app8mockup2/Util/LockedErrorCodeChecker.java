/*
 * Tells whether a server error code belongs to the session-locked family by comparing it with four
 * integer resources.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;

import com.sollario.shad.app8mockup2.R;

public class LockedErrorCodeChecker {
    public static boolean checkForSessionLockedError(Context context, int errorCode){
        // True when the code equals the locked-check, promos-not-applied, cache-mismatch or
        // session-locked resource value; any other code gives false.
        if(errorCode == context.getResources().getInteger(R.integer.ERROR_CHECK_LOCKED) ||
                errorCode == context.getResources().getInteger(R.integer.ERROR_PROMOS_NOT_APPLIED_TO_POS) ||
                errorCode == context.getResources().getInteger(R.integer.ERROR_CACHE_DOES_NOT_MATCH_ORDER) ||
                errorCode == context.getResources().getInteger(R.integer.ERROR_SESSION_LOCKED)){
            return true;
        }
        return false;
    }
}
