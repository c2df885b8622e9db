// Stand-in for Google Play services' Task: the result of an asynchronous call. Every Task made by
// these stand-ins is already complete (see Tasks); listeners run at once when added on the main
// thread, otherwise they are posted to the main looper. Listeners tied to an activity are skipped
// once that activity is finishing or destroyed.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract <X extends Throwable> TResult getResult(@NonNull Class<X> exceptionType) throws X;

    public abstract Exception getException();

    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull final OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(null, listener);
    }

    @NonNull
    public Task<TResult> addOnCompleteListener(final Activity activity, @NonNull final OnCompleteListener<TResult> listener) {
        final Task<TResult> task = this;
        dispatch(activity, new Runnable() {
            @Override
            public void run() {
                listener.onComplete(task);
            }
        });
        return this;
    }

    @NonNull
    public Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    @NonNull
    public Task<TResult> addOnSuccessListener(final Activity activity, @NonNull final OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            dispatch(activity, new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(getResult());
                }
            });
        }
        return this;
    }

    @NonNull
    public Task<TResult> addOnFailureListener(final Activity activity, @NonNull final OnFailureListener listener) {
        if (!isSuccessful()) {
            dispatch(activity, new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(getException());
                }
            });
        }
        return this;
    }

    private static void dispatch(final Activity activity, final Runnable call) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (activity == null || !(activity.isFinishing() || activity.isDestroyed())) {
                    call.run();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            new Handler(Looper.getMainLooper()).post(guarded);
        }
    }
}
