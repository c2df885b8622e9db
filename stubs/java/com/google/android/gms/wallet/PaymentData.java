// Stand-in for Google Play services' PaymentData: the payment the user chose, as JSON, carried in
// the result Intent of the payment sheet.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String mJson;

    PaymentData(String json) {
        mJson = json;
    }

    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return mJson;
    }
}
