/*
 * Runs one Google Pay payment sheet and reports the outcome to the launching code through a
 * ResultReceiver. onCreate reads the payment payload and the receiver from intent extras keyed by
 * string resources, then immediately calls requestPayment. requestPayment builds the JSON request
 * from the total in cents and the restaurant's merchant ID, gateway and currency code, and hands
 * loadPaymentData to AutoResolveHelper. The sheet's result comes back in onActivityResult under
 * the private request code. Success sends the payment JSON with RESULT_FIRST_USER, an error sends
 * an empty bundle with RESULT_OK, and a cancel just finishes the activity.
 */
package com.sollario.shad.app8mockup2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sollario.shad.app8mockup2.Data.GooglePayPayload;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Util.App8GooglePayUtil;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONObject;

public class GooglePayActivity extends AppCompatActivity {
    /**
     * This tags the payment sheet launch so that onActivityResult can recognise its result. Other
     * request codes fall through to the default case and are ignored.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;

    PaymentsClient mPayClient = null;
    GooglePayPayload mPayload = null;
    private ResultReceiver mJSONResultReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_pay);

        mPayClient = App8GooglePayUtil.createPaymentsClient(this);
        // requestPayment dereferences mPayload and its restaurant without a check, so the
        // launching intent must carry this extra.
        mPayload = getIntent().getParcelableExtra(getString(R.string.g_pay_load));
        mJSONResultReceiver = getIntent().getParcelableExtra(getString(R.string.g_pay_receiver));

        View decorView = getWindow().getDecorView();
        // The decor view only fills requestPayment's View parameter; the method never reads it.
        requestPayment(decorView);
    }

    public void requestPayment(View view) {
        JSONObject paymentDataRequestJson = App8GooglePayUtil.getPaymentDataRequest(mPayload.getCurrTotalInCents(), mPayload.getCurrRestaurant().getGooglePayMID(),
                mPayload.getCurrRestaurant().getGPayGateway(), mPayload.getCurrRestaurant().getCurrencyCode());
        // If either the JSON or the parsed PaymentDataRequest is null, no sheet is launched and
        // nothing is sent to the receiver.
        if (paymentDataRequestJson == null) {
            return;
        }
        PaymentDataRequest request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString());
        if (request != null) {
            // resolveTask shows the payment sheet and delivers its result to onActivityResult with
            // LOAD_PAYMENT_DATA_REQUEST_CODE.
            AutoResolveHelper.resolveTask(mPayClient.loadPaymentData(request), this, LOAD_PAYMENT_DATA_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {

                    case Activity.RESULT_OK:
                        if(mJSONResultReceiver != null) {
                            PaymentData paymentData = PaymentData.getFromIntent(data);

                            Bundle bundle = new Bundle();
                            // The payment JSON goes under the same string-resource key that names
                            // the receiver extra, so the receiving side reads it with that key.
                            bundle.putString(getString(R.string.g_pay_receiver), paymentData.toJson());
                            mJSONResultReceiver.send(Activity.RESULT_FIRST_USER, bundle);
                            finish();
                        }
                        break;

                    case Activity.RESULT_CANCELED:
                        finish();
                        break;

                    // On an error the receiver gets RESULT_OK with an empty bundle, while success
                    // uses RESULT_FIRST_USER. The caller must therefore tell the two apart by
                    // result code and bundle content, not by treating RESULT_OK as success.
                    case AutoResolveHelper.RESULT_ERROR:
                        if(mJSONResultReceiver != null) {
                            mJSONResultReceiver.send(Activity.RESULT_OK, new Bundle());
                        }
                        finish();
                        break;
                }
                break;

            default:
                break;
        }
    }
}
