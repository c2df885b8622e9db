// Stand-in for Google Play services' FusedLocationProviderClient, built on the platform
// LocationManager (which Robolectric's ShadowLocationManager lets a test drive). The last location
// is the GPS provider's last known fix, else the network provider's. requestLocationUpdates hands
// that last fix to the callback (posted on the looper), then passes on each new fix the enabled
// providers report, until removeLocationUpdates. Without location permission, the Tasks fail with
// the SecurityException.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager mManager;
    private final Map<LocationCallback, LocationListener> mListeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnown());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (looper == null) {
            // With no looper on this thread the stub falls back to the main looper; Play services
            // instead require the calling thread to have one.
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        removeLocationUpdates(callback);
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                synchronized (mListeners) {
                    if (mListeners.get(callback) != this) {
                        return;
                    }
                }
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            final Location last = lastKnown();
            synchronized (mListeners) {
                mListeners.put(callback, listener);
            }
            for (String provider : PROVIDERS) {
                if (mManager.isProviderEnabled(provider)) {
                    // Only the interval and smallest displacement reach the platform request;
                    // priority, fastest interval and max wait time are ignored here, while Play
                    // services use them to choose sources and batch fixes.
                    mManager.requestLocationUpdates(provider, request.mInterval, request.mSmallestDisplacement, listener, looper);
                }
            }
            if (last != null) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationChanged(last);
                    }
                });
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            removeLocationUpdates(callback);
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (mListeners) {
            listener = mListeners.remove(callback);
        }
        if (listener != null) {
            mManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private Location lastKnown() {
        Location location = mManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
