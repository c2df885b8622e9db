/*
 * Reports a LOCATION_STATE plus a fix to an App8LocationListener through the platform
 * LocationManager. It reports DISABLED when neither the GPS nor the network provider is on, DENIED
 * without both location permissions, and AUTHORIZED otherwise. The instance is itself the platform
 * LocationListener: checkLocation, and checkAccurateRelationalLocation when its cached fix is out
 * of range, register it on both providers. onLocationChanged then unregisters it and reports the
 * first fix from either provider. getLastKnownLocation answers synchronously from cached fixes,
 * and removeChecks cancels a pending registration.
 */
package com.sollario.shad.app8mockup2.Location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.sollario.shad.app8mockup2.Listener.App8LocationListener;

public class App8LocationChecker implements LocationListener {
    /**
     * States passed to the listener by both checkers. DISABLED and DENIED always come with a null
     * location, while AUTHORIZED usually carries a fix but can carry null.
     */
    public enum LOCATION_STATE {
        DISABLED,
        DENIED,
        AUTHORIZED
    }

    Context mContext = null;
    App8LocationListener mListener = null;

    public App8LocationChecker(Context context, App8LocationListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * check  if locations are enabled, device has enabled permissions, and user has granted permissions
     * and report the LOCATION_STATE (authorized, denied, or disabled) to the listener
     */
    public void checkLocation() {
        // With no listener there is nowhere to report, so the check is skipped entirely.
        if (mListener == null) {
            return;
        }
        LocationManager service = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Each provider probe is caught separately, so a throwing probe counts as disabled without
        // masking the other provider's result.
        try {
            gps_enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // Providers are checked before permissions, so location off with permission missing
        // reports DISABLED rather than DENIED.
        if (!gps_enabled && !network_enabled) {
            mListener.onLocationUpdated(LOCATION_STATE.DISABLED, null);
        } else {
            if (!checkPermissions())
            {
                mListener.onLocationUpdated(LOCATION_STATE.DENIED, null);
            } else {
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                // Registering on both providers with zero minimum time and distance makes
                // whichever reports first win. This must run on a thread with a Looper, because no
                // looper is passed.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
        }
    }

    /**
     * get the last known location, from GPS first and otherwise from the network
     */
    public void getLastKnownLocation() {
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
            mListener.onLocationUpdated(LOCATION_STATE.DISABLED, null);
        } else {
            if (!checkPermissions())
            {
                mListener.onLocationUpdated(LOCATION_STATE.DENIED, null);
            } else {
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                // The GPS cache takes priority over network. If both are empty, AUTHORIZED is
                // still reported with a null location and no fresh fix is requested.
                Location loc = locationManager.getLastKnownLocation(
                        LocationManager.GPS_PROVIDER);
                if (loc == null) {
                    loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                mListener.onLocationUpdated(LOCATION_STATE.AUTHORIZED, loc);
            }
        }
    }

    /**
     * check if location is within a radius of given location. If not, check and send back update
     * @param checkInRadius radius to check in meters
     * @param location location to compare against
     */
    public void checkAccurateRelationalLocation(final int checkInRadius, final Location location) {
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
            mListener.onLocationUpdated(LOCATION_STATE.DISABLED, null);
        } else {
            if (!checkPermissions())
            {
                mListener.onLocationUpdated(LOCATION_STATE.DENIED, null);
            } else {
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                Location lastLocation = locationManager.getLastKnownLocation(
                        LocationManager.GPS_PROVIDER);
                if (lastLocation == null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // Example: with checkInRadius 50, a cached fix 30 m away is reported at once. At
                // 70 m, or with no cached fix, fresh updates are requested, and the next fix is
                // reported without any radius check.
                if (lastLocation != null && lastLocation.distanceTo(location) <= checkInRadius) {
                    mListener.onLocationUpdated(LOCATION_STATE.AUTHORIZED, lastLocation);
                } else {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 0, 0, this);
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 0, 0, this);
                }
            }
        }
    }

    /**
     * Both fine and coarse permission are required, so coarse alone counts as denied.
     */
    private boolean checkPermissions() {
        return mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Cancels registrations made by the check methods. Without this, both providers stay
     * registered until a fix arrives.
     */
    public void removeChecks() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mListener != null) {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Unregistering before notifying makes each request one-shot, so the second provider's
            // later fixes stop arriving.
            locationManager.removeUpdates(this);
            mListener.onLocationUpdated(LOCATION_STATE.AUTHORIZED, location);
        }
    }

    /**
     * Status and provider toggles are ignored, so a provider switched off while waiting produces
     * no report to the listener.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
