package com.sollario.shad.app8mockup2.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Listener.RestaurantsListener;
import com.sollario.shad.app8mockup2.R;
import com.sollario.shad.app8mockup2.Requests.App8RestaurantsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that displays a Google map with restaurant markers on it
 */
public class RestaurantMapActivity extends BaseActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        OnMapReadyCallback,
        RestaurantsListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        LocationListener {

    private static final int REQUEST_FINE_LOCATION = 0;

    // -----------------------------------------------------------------------
    private GoogleMap mMap = null;
    private App8RestaurantsRequest mRestReq = null;
    private Marker mCurrMarker = null;

    private List<Restaurant> mRestaurantList = null;

    String[] permissionsRequired = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    // -----------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_restaurant_map);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Tells us if the map is ready
        mapFragment.getMapAsync(this);

        // Sets up our request object
        mRestReq = new App8RestaurantsRequest(getWindow().getContext());
        // Requests the restaurants and listens for the result
        mRestReq.doGetRestaurantsRequest(getDataModel().getUser(), null);
        mRestReq.registerListener(this);
    }

    // checks if both location permissions are granted
    public boolean checkPermissions() {
        // Both fine and coarse location must be granted.
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The location dot is shown now only if permission was already granted; otherwise
        // onRequestPermissionsResult turns it on.
        if(checkPermissions()){
            mMap.setMyLocationEnabled(true); // sets the blue dot on the maps current location
        }

        mMap.setOnMarkerClickListener(this);

        mMap.setOnInfoWindowClickListener(this);

        // A list that came before the map gets its markers now
        if (mRestaurantList != null) {
            OnRestaurantsReady((ArrayList<Restaurant>) mRestaurantList);
        }

        // Request location permissions, if we get them, try to put ourselves on the map
        ActivityCompat.requestPermissions(this, permissionsRequired, REQUEST_FINE_LOCATION);

    }
    @Override
    public void onPause() {
        super.onPause();

        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Location updates are stopped when the screen pauses, so they do not keep running in the
        // background.
        locationManager.removeUpdates(this);
    }

    // -----------------------------------------------------------------------
    //
    // RestaurantsListener Methods
    //

    @Override
    public void OnRestaurantsReady(ArrayList<Restaurant> restaurantList) {
        // Markers are placed only if the map is already ready; otherwise onMapReady places them
        // from the kept list. The list is kept in either case for snippet lookup in selectMarker.
        if(mMap != null) {
            //pin marker for each restaurant
            for (Restaurant rest : restaurantList) {
                // setup marker at correct lat/long
                LatLng restLatLong = new LatLng(rest.getLat(), rest.getLong());

                // add a marker with the restaurant name, address and genre
                mMap.addMarker(new MarkerOptions().position(restLatLong).title(rest.getName()).snippet(rest.getAddress() + " - " + rest.getGenre()));
            }
        }

        mRestaurantList = restaurantList;
    }

    @Override
    public void OnRestaurantsFailed() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted dialog delivers no results, which grants nothing.
        Boolean allGranted = grantResults.length > 0;
        for(int i=0; i<grantResults.length; i++) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so any value of 0 or more
            // counts as granted.
            allGranted = allGranted && grantResults[i] >= PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }

            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The GPS last fix is tried first, then the network provider's.
            Location locNew = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // fall back to the network provider's last known location
            if (locNew == null) {
                locNew = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // With no last fix, both providers are asked for updates with 0 ms and 0 m limits. The
            // first fix from either one ends both in onLocationChanged.
            if (locNew != null) {
                animateMap(locNew);
            } else {

                // request the location
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, this);

                // also request the location from the network provider
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0, 0, this);

            }

        }
    }
    /**
     * Centres the map on the given location at zoom level 13.
     */
    private void animateMap(Location currentLoc){

        // animation of map zoom to current location
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom( new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()) , 13.0f) );
        // animation of map move to current location
        mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude())));
        // animate map to appear to fly into zoom position
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude())).zoom(13.0f).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * A first tap on a marker only remembers it. A second tap on a marker with the same snippet
     * opens that restaurant's details screen.
     */
    public void selectMarker(Marker marker){
        if (mCurrMarker == null || !(mCurrMarker.getSnippet().equals(marker.getSnippet())) ){
            mCurrMarker = marker;
        }
        else {
            //snippet is a requirement for detecting restaurant
            for(Restaurant rest : mRestaurantList){
                // This rebuilds the snippet in the same "address - genre" form used by
                // OnRestaurantsReady. If two restaurants share an address and genre, the first one
                // in the list is opened.
                if ((rest.getAddress() + " - " + rest.getGenre()).equals(mCurrMarker.getSnippet())) {

                    //load appropriate screen for corresponding restaurant
                    Intent newScreen = new Intent(RestaurantMapActivity.this, RestaurantDetailsScreen.class);

                    newScreen.putExtra("Restaurant", rest);
                    startAppActivity(newScreen, SCREEN_ID.RESTAURANT_MAP_SCREEN);
                    break;
                }
            }
        }
    }

    @Override
    public SCREEN_ID getScreenID() {
        return SCREEN_ID.RESTAURANT_MAP_SCREEN;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        selectMarker(marker);
        // Returning false keeps the map's default behaviour of centring on the marker and showing
        // its info window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Setting the current marker first makes selectMarker open the details screen on this
        // single tap.
        mCurrMarker = marker;
        selectMarker(marker);
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Only one fix is needed to centre the map, so updates from both providers stop here.
        locationManager.removeUpdates(this);
        animateMap(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }


}
