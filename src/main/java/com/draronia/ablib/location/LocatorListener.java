/*
 * Callbacks of a Locator; an address or an error ends an AbLocationClient request.
 */
package com.draronia.ablib.location;

import android.location.Location;

public interface LocatorListener {

    void onReceiveLocation(Location location, Locator locator);

    void onReceiveAddress(Location location, Address address);

    void onError();
}
