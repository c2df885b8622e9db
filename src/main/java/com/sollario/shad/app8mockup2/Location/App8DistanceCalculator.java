/*
 * Formats the straight-line distance from the device to a restaurant as a display string in
 * kilometres, metres or miles, and returns an empty string when no location is given.
 */
package com.sollario.shad.app8mockup2.Location;

import android.location.Location;

import com.sollario.shad.app8mockup2.Data.Restaurant;
import com.sollario.shad.app8mockup2.Util.UnitTypeUtil;

public class App8DistanceCalculator {
    public static String getDistance(Location location, Restaurant res, UnitTypeUtil.UNIT_TYPE unitType) {
        // The restaurant is read before the null check, so res must be non-null even when location
        // is null.
        Location restaurant = new Location("");
        restaurant.setLatitude(res.getLat());
        restaurant.setLongitude(res.getLong());
        String distance = "";
        
        if (location == null) {
            return distance;
        }
        
        float distanceFrom = location.distanceTo(restaurant);
        // Metric examples: 150300 m gives "150 km" (truncated), 2500 m gives "2.50 km", and 640.7
        // m gives "640 m". Any other unit, null included, falls through to miles.
        if (unitType == UnitTypeUtil.UNIT_TYPE.METRIC) {
            float distanceInKM = distanceFrom/1000;
            if (distanceInKM > 99) {
                distance = String.format("%d", (int)distanceInKM);
                distance += " km";
            } else if (distanceInKM >= 1) {
                distance = String.format("%,.2f", distanceInKM);
                distance += " km";
            } else {
                distance = (int)distanceFrom + " m";
            }
        } else {
            float distanceInMile = distanceFrom/1609.34f;
            distance = String.format("%,.2f", distanceInMile);
            distance += " miles";
        }
        
        return distance;
    }
}
