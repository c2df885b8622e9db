/*
 * Polls for the user's active tab and relays each result to one caller-supplied listener. The
 * constructor wires an App8ActiveTabRequest to report back to this object and builds a countdown
 * timer whose expiry sends the next request. Polling starts at once (startChecking) or after one
 * refresh interval (startDelayed), and each success may schedule another.
 */
package com.sollario.shad.app8mockup2.Controller;

import android.content.Context;
import android.os.CountDownTimer;

import com.sollario.shad.app8mockup2.Data.DataModelHolder;
import com.sollario.shad.app8mockup2.Data.Session;
import com.sollario.shad.app8mockup2.Listener.ActiveTabListener;
import com.sollario.shad.app8mockup2.Requests.App8ActiveTabRequest;
import com.sollario.shad.app8mockup2.Util.AuthorizationHandler;

public class ActiveTabAvailabilityChecker implements ActiveTabListener {

    private App8ActiveTabRequest mActiveReq = null;
    private boolean mIsOneShot = false;

    private Context mContext = null;
    private DataModelHolder mDataHolder = null;
    private ActiveTabListener mListener = null;
    private CountDownTimer mTimer = null;
    private boolean mTimerShouldCheck = false;

    public ActiveTabAvailabilityChecker(Context context, DataModelHolder dataHolder, boolean oneShot) {

        mContext = context;
        mDataHolder = dataHolder;
        mIsOneShot = oneShot;

        mActiveReq = new App8ActiveTabRequest(mContext, new AuthorizationHandler(mContext, mDataHolder, null));
        mActiveReq.registerListener(this);

        // Counts down the configured refresh rate in milliseconds; the one-second ticks are
        // ignored and only expiry sends a request, for whatever user the data holder has at that
        // moment.
        mTimer = new CountDownTimer(mDataHolder.getConfiguration().getActiveTabRefreshRate(), 1000) {
            @Override
            public void onTick(long l) {

            }
            @Override
            public void onFinish() {
                mActiveReq.doActiveTabRequest(mDataHolder.getUser());
            }
        };
    }

    public void startChecking(ActiveTabListener listener) {

        mListener = listener;

        mActiveReq.doActiveTabRequest(mDataHolder.getUser());
        // onActiveTabSuccess restarts the timer only while this flag is set.
        mTimerShouldCheck = true;

    }

    public void stopChecking() {

        // A response that comes back after this call is not forwarded because the listener is
        // null, and the cleared flag keeps it from restarting the timer.
        mListener = null;
        mTimer.cancel();
        mTimerShouldCheck = false;
    }

    public void startDelayed(ActiveTabListener listener) {

        mListener = listener;

        mTimerShouldCheck = true;
        mTimer.start();
    }

    @Override
    public void onActiveTabSuccess(Session session) {

        if(mListener != null) {
            mListener.onActiveTabSuccess(session);
        }

        // Only success reschedules; after a failure or a closed tab, polling stops until a start
        // method is called again.
        if(!mIsOneShot && mTimerShouldCheck) {
            mTimer.start();
        }
    }

    @Override
    public void onActiveTabFailed() {

        if(mListener != null) {
            mListener.onActiveTabFailed();
        }

    }

    @Override
    public void onActiveTabClosed() {

        if(mListener != null) {
            mListener.onActiveTabClosed();
        }

    }
}
