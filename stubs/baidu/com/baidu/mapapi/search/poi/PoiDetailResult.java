package com.baidu.mapapi.search.poi;

/**
 * Stand-in for Baidu's POI detail result. PoiSearch makes no detail searches, so none is made.
 */
public class PoiDetailResult {
}
