/*
 * Picks imperial units when the SIM country code is "us" and metric otherwise.
 */
package com.sollario.shad.app8mockup2.Util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class UnitTypeUtil {
    public static UNIT_TYPE getUnitType(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso();
        // A null code or any other value, including a different case, falls back to metric.
        if(countryCode != null && countryCode.equals("us")){
            return UNIT_TYPE.IMPERIAL;
        }
        else {
            return UNIT_TYPE.METRIC;
        }
    }
    public enum UNIT_TYPE{
        IMPERIAL,
        METRIC,
    }
}
