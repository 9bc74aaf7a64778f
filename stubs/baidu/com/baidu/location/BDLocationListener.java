package com.baidu.location;

/**
 * Stand-in for Baidu's location callback. LocationClient calls it on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
