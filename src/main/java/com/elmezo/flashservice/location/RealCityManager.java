/*
 * Eagerly created process-wide singleton that keeps the latest location and city pair; each
 * saveAddress call overwrites both fields together.
 */
package com.elmezo.flashservice.location;

import android.location.Location;

public class RealCityManager {
    private Location mLocation;
    private String mCity;
    private static RealCityManager manager = new RealCityManager();

    private RealCityManager(){}

    public static RealCityManager getInstance(){
        return manager;
    }

    public void saveAddress(Location loc, String city){
        mLocation = loc;
        mCity = city;
    }

}
