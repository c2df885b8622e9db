// Stand-in for Google Play services' Tasks: makes already-completed Tasks, used by the other stand-ins.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Completed<>(result, null);
    }

    /**
     * A null exception makes a successful task here; Play services rejects null.
     */
    public static <TResult> Task<TResult> forException(Exception e) {
        return new Completed<>(null, e);
    }

    private static final class Completed<TResult> extends Task<TResult> {
        private final TResult mResult;
        private final Exception mException;

        Completed(TResult result, Exception exception) {
            mResult = result;
            mException = exception;
        }

        @Override
        public boolean isSuccessful() {
            return mException == null;
        }

        @Override
        public TResult getResult() {
            if (mException != null) {
                // Plain RuntimeException here; Play services throws its RuntimeExecutionException
                // subclass.
                throw new RuntimeException(mException);
            }
            return mResult;
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            if (exceptionType.isInstance(mException)) {
                throw exceptionType.cast(mException);
            }
            return getResult();
        }

        @Override
        public Exception getException() {
            return mException;
        }
    }
}
