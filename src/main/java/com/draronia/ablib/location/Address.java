package com.draronia.ablib.location;

import android.location.Location;

/**
 * The address of a fix.
 */
public class Address {
    public String mCity;
    public String mDetail;
    public Location mLocation;
}
