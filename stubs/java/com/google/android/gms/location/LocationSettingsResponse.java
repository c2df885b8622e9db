// Stand-in for Google Play services' LocationSettingsResponse: the success answer of a settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
