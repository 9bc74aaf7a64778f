package com.baidu.location;

/**
 * Stand-in for Baidu's location result, filled by LocationClient. A failed fix keeps the
 * Double.MIN_VALUE coordinates and a null city.
 */
public class BDLocation {

    int mLocType;
    double mLatitude = Double.MIN_VALUE;
    double mLongitude = Double.MIN_VALUE;
    String mCity;
    String mAddrStr;
    float mDirection = -1;

    /** 61 for a GPS fix, 161 for a network fix, 62 when no fix could be had. */
    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** The city with its suffix (e.g. "北京市"), or null when unknown. */
    public String getCity() {
        return mCity;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    /** The bearing in degrees, or -1 when unknown or not asked for. */
    public float getDirection() {
        return mDirection;
    }
}
