package com.baidu.mapapi.search.poi;

/**
 * Stand-in for Baidu's POI search callback. PoiSearch calls it on the main thread.
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
