package com.elmezo.flashservice.mycenter.modle;

import com.elmezo.flashservice.modle.Location;

/**
 * Where an income order was served: the order's location object (address, name, no).
 */
public class ServiceAddress extends Location {
}
