/*
 * Operations of a location source; AbLocationClient calls requestLocation with its own listener to
 * get fixes and addresses.
 */
package com.draronia.ablib.location;

import android.location.Location;

/**
 * A source of location fixes.
 */
public interface Locator {

    String getName();

    void requestLocation(LocatorListener listener);

    void requestAddress(LocatorListener listener);

    void removeAllListeners();

    Location getLastLocation();
}
