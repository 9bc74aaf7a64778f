package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for Baidu's map SDK initializer. Nothing to set up: the POI search reads its place list
 * from the class path.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
