// Stand-in for Google Maps' GoogleMap. No map is drawn: it keeps the markers, the camera position
// and the my-location flag. Taps are made by tests through clickMarker / clickInfoWindow, which call
// the app's listeners; a marker click the listener does not consume centres the camera on the
// marker, as the real map does.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final Context mContext;
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2.0f);
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;

    GoogleMap(Context context) {
        mContext = context;
    }

    /** Throws SecurityException without a location permission, like the real map. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.applyTo(mCamera);
    }

    /** No animation is drawn; the camera ends where the animation would. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /** For tests: the markers added so far. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    /** For tests: a tap on the marker. */
    public void clickMarker(Marker marker) {
        if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /** For tests: a tap on the marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (mInfoWindowClickListener != null) {
            mInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
