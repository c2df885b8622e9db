/*
 * Wraps the Google Play services fused location client and reports a LOCATION_STATE plus an
 * optional fix to the App8LocationListener given at construction. Every query first checks for
 * both fine and coarse permission, and the check methods also first require the GPS or network
 * provider to be on. A failed check is reported at once as DENIED or DISABLED with a null
 * location. Otherwise AUTHORIZED arrives later from an asynchronous callback, either with the
 * cached fix or with one fresh update that unregisters itself after the first result. The accuracy
 * methods read the system location mode, or ask the user to raise it.
 */
package com.sollario.shad.app8mockup2.Location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.sollario.shad.app8mockup2.Listener.App8LocationListener;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class App8FusedLocationChecker {
    /**
     * Receives every result. The check methods return early when it is null, but getLastLocation
     * and getCachedLocation call it without a guard, so they need it non-null.
     */
    App8LocationListener mListener = null;
    Context mContext = null;
    FusedLocationProviderClient mClient = null;

    public App8FusedLocationChecker(Context context, App8LocationListener listener) {
        mContext = context;
        mListener = listener;
        // One client is shared by all queries, and removeLocationUpdates is called on it from the
        // one-shot callbacks.
        mClient = new FusedLocationProviderClient(mContext);
    }

    /**
     * check if best accuracy is enabled
     * @return boolean if yes or no
     */
    public Boolean getAccuracySettings(Activity activity)  {
        LocationManager service = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        boolean enabled = false;
        service.getAllProviders();
        Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        // Returns true only when the secure LOCATION_MODE setting equals high accuracy. A
        // SettingNotFoundException is swallowed, so a missing setting gives false instead of
        // throwing.
        try {
            enabled = Settings.Secure.getInt(activity.getContentResolver(),Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;

        } catch (Settings.SettingNotFoundException e) {
        }

        return enabled;
    }

    /**
     * check if we should show a dialog asking users to enable best accuracy
     * @param requestCode request code passed to the resolution dialog
     */
    public void checkForAccuracyMode(int requestCode, Activity context) {
        // The failure callback captures CODE and passes it to the resolution dialog, so the
        // activity's onActivityResult receives the user's choice under this request code.
        final int CODE = requestCode;

        LocationRequest locationRequest;

        locationRequest = LocationRequest.create();
        // High accuracy with a 5000 ms interval describes the settings the device must satisfy.
        // Here the request is only checked against settings and is never used to fetch locations.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);

        Task<LocationSettingsResponse> result;
        LocationSettingsRequest.Builder builder;
        builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest).setAlwaysShow(true);

        SettingsClient client = LocationServices.getSettingsClient(context);
        result = client.checkLocationSettings(builder.build());

        // When current settings already satisfy the request, nothing happens and the listener is
        // not notified.
        result.addOnSuccessListener(context, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

            }
        });
        result.addOnFailureListener(context, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only a resolvable failure shows the system dialog asking to change settings. Any
                // other failure, or a failed attempt to launch the dialog, ends silently with no
                // listener call.
                if (e instanceof ResolvableApiException) {
                    final ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(context, CODE);
                    } catch (IntentSender.SendIntentException sendEx) {
                        //Ignore the error.
                    }
                }
            }
        });
    }


    /**
     * Get last known location
     */
    public void getLastLocation() {
        // Without both permissions, DENIED is reported synchronously with a null location and the
        // client is never queried.
        if (!checkPermissions()) {
            mListener.onLocationUpdated(App8LocationChecker.LOCATION_STATE.DENIED, null);
            return;
        }

        mClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {

            @Override
            public void onComplete(@NonNull Task<Location> task) {
                // The result is null when no cached fix exists or the task itself failed.
                mListener.onLocationUpdated(App8LocationChecker.LOCATION_STATE.AUTHORIZED, task.isSuccessful() ? task.getResult() : null);
            }
        });
    }

    /**
     * Get last known location
     */
    public void getCachedLocation() {
        // Follows the same flow as getLastLocation, except that every outcome goes to
        // onCachedLocationReceived instead of onLocationUpdated.
        if (!checkPermissions()) {
            mListener.onCachedLocationReceived(App8LocationChecker.LOCATION_STATE.DENIED, null);
            return;
        }

        mClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {

            @Override
            public void onComplete(@NonNull Task<Location> task) {
                // May deliver a null location with AUTHORIZED when the device has no cached fix or
                // the task failed.
                mListener.onCachedLocationReceived(App8LocationChecker.LOCATION_STATE.AUTHORIZED, task.isSuccessful() ? task.getResult() : null);
            }
        });
    }

    /**
     * check  if locations are enabled, device has enabled permissions, and user has granted permissions
     * and report the LOCATION_STATE (authorized, denied, or disabled) to the listener
     */
    public void checkLocation() {
        // With no listener there is nowhere to report, so the whole check becomes a no-op.
        if (mListener == null) {
            return;
        }
        LocationManager service = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Each provider probe is caught separately, so a throwing probe counts as disabled without
        // hiding the other provider's result.
        try {
            gps_enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // DISABLED only when both providers are off; one enabled provider is enough. Providers are
        // checked before permissions, so location off plus permission missing reports DISABLED.
        if (!gps_enabled && !network_enabled) {
            mListener.onLocationUpdated(App8LocationChecker.LOCATION_STATE.DISABLED, null);
        } else {
            if (!checkPermissions())
            {
                mListener.onLocationUpdated(App8LocationChecker.LOCATION_STATE.DENIED, null);
            } else {
                LocationRequest locationRequest = new LocationRequest();
                // Balanced-power request with a 100 ms interval, 50 ms fastest interval, 200 ms
                // maximum wait and a 500 m smallest displacement. The callback below removes
                // itself after its first result, so the listener gets a single AUTHORIZED fix.
                locationRequest.setInterval(100).setMaxWaitTime(200).setSmallestDisplacement(500).setFastestInterval(50).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                LocationCallback callback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        // Reporting and self-removal both sit behind the listener check, so with a
                        // null listener the registration is not removed here.
                        if (mListener != null) {
                            mListener.onLocationUpdated(App8LocationChecker.LOCATION_STATE.AUTHORIZED, locationResult.getLastLocation());
                            mClient.removeLocationUpdates(this);
                        }
                    }
                };
                // A null looper delivers callbacks on the calling thread's Looper, so this must be
                // called from a thread that has one, such as the main thread.
                mClient.requestLocationUpdates(locationRequest, callback, null);
            }
        }
    }

    /**
     * check  if locations are enabled, device has enabled permissions, and user has granted permissions
     * and report the LOCATION_STATE (authorized, denied, or disabled) to the listener
     */
    public void checkRelationalLocation(final int checkInRadius, final Location loc) {
        // Uses the same listener, provider and permission gating as checkLocation. It then prefers
        // the cached fix whenever that fix lies within checkInRadius metres of loc.
        if (mListener == null) {
            return;
        }
        LocationManager service = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {
            mListener.onLocationUpdated(App8LocationChecker.LOCATION_STATE.DISABLED, null);
        } else {
            if (!checkPermissions())
            {
                mListener.onLocationUpdated(App8LocationChecker.LOCATION_STATE.DENIED, null);
            } else {
                // Example: with checkInRadius 100, a cached fix 80 m from loc is reported at once,
                // while one 150 m away starts the one-shot fresh request below.
                mClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task or null cached fix falls through to a fresh request. That
                        // fresh fix is reported without checking the radius.
                        if (task.isSuccessful() && task.getResult() != null && task.getResult().distanceTo(loc) <= checkInRadius) {
                            mListener.onLocationUpdated(App8LocationChecker.LOCATION_STATE.AUTHORIZED, task.getResult());
                        } else {
                            LocationRequest locationRequest = new LocationRequest();
                            locationRequest.setInterval(100).setMaxWaitTime(200).setSmallestDisplacement(500).setFastestInterval(50).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                            LocationCallback callback = new LocationCallback() {
                                @Override
                                public void onLocationResult(LocationResult locationResult) {
                                    if (mListener != null) {
                                        mListener.onLocationUpdated(App8LocationChecker.LOCATION_STATE.AUTHORIZED, locationResult.getLastLocation());
                                        mClient.removeLocationUpdates(this);
                                    }
                                }
                            };
                            mClient.requestLocationUpdates(locationRequest, callback, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Both fine and coarse permission must be granted, so holding only coarse counts as denied.
     * Context.checkSelfPermission needs API 23 or later.
     */
    private boolean checkPermissions() {
        return mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
