/*
 * A latitude and longitude pair, set once by the constructor and only read afterwards; no range is
 * checked.
 */
package com.draronia.ablib.map.types;

public class GeoPoint {
    private double mLatitude;
    private double mLongitude;

    public GeoPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
