// Stand-in for Google Play services' PaymentsClient. No payment sheet is rebuilt.
// isReadyToPay answers true when the request is valid JSON that allows the CARD payment method.
// loadPaymentData fails with status 10 (developer error) on a request without
// allowedPaymentMethods or transactionInfo; otherwise the user closes the sheet without paying
// (status 16, cancelled), unless a test first calls setNextPaymentData(json): the next valid
// request then yields that payment. lastPaymentDataRequest() gives the JSON of the last request.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsClient {
    private static volatile String sNextPaymentData;
    private static volatile String sLastPaymentDataRequest;

    PaymentsClient() {
    }

    /** Test hook: the PaymentData JSON the next payment sheet hands back (null: the user cancels). */
    public static void setNextPaymentData(String json) {
        sNextPaymentData = json;
    }

    /** Test hook: the JSON of the last payment request the app sent, or null. */
    public static String lastPaymentDataRequest() {
        return sLastPaymentDataRequest;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        try {
            JSONArray methods = new JSONObject(request.json).getJSONArray("allowedPaymentMethods");
            for (int i = 0; i < methods.length(); i++) {
                if ("CARD".equals(methods.getJSONObject(i).optString("type"))) {
                    return Tasks.forResult(true);
                }
            }
            return Tasks.forResult(false);
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(10, "Invalid IsReadyToPayRequest: " + e.getMessage()));
        }
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        sLastPaymentDataRequest = request.json;
        try {
            JSONObject json = new JSONObject(request.json);
            json.getJSONArray("allowedPaymentMethods");
            json.getJSONObject("transactionInfo");
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(10, "Invalid PaymentDataRequest: " + e.getMessage()));
        }
        String paid = sNextPaymentData;
        sNextPaymentData = null;
        if (paid == null) {
            return Tasks.forException(new ApiException(16, "Payment sheet closed by the user"));
        }
        return Tasks.forResult(new PaymentData(paid));
    }
}
