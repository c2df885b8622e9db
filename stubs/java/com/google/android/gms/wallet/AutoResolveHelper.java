// Stand-in for Google Play services' AutoResolveHelper: hands the outcome of a wallet Task to the
// activity's onActivityResult under the given request code, posted on the main looper as a result
// arriving from another screen would be: RESULT_OK with the PaymentData in the Intent, RESULT_CANCELED when
// the user cancelled (status 16), RESULT_ERROR with the status code in the Intent otherwise.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    public static final String EXTRA_STATUS_CODE = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(activity, new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> done) {
                Intent data = new Intent();
                int resultCode;
                Exception e = done.getException();
                if (e == null) {
                    resultCode = Activity.RESULT_OK;
                    if (done.getResult() instanceof PaymentData) {
                        data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, ((PaymentData) done.getResult()).toJson());
                    }
                } else if (e instanceof ApiException && ((ApiException) e).getStatusCode() == 16) {
                    resultCode = Activity.RESULT_CANCELED;
                    data = null;
                } else {
                    resultCode = RESULT_ERROR;
                    data.putExtra(EXTRA_STATUS_CODE, e instanceof ApiException ? ((ApiException) e).getStatusCode() : 8);
                }
                deliver(activity, requestCode, resultCode, data);
            }
        });
    }

    private static void deliver(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, requestCode, resultCode, data);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
