package com.baidu.mapapi.model;

/**
 * Stand-in for Baidu's coordinate pair, as carried by PoiInfo.location.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
