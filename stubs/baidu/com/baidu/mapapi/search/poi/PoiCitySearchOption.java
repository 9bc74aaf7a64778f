/*
 * Chained setters just store city, keyword, page size.
 */
package com.baidu.mapapi.search.poi;

/**
 * Stand-in for Baidu's in-city POI search request.
 */
public class PoiCitySearchOption {

    String mCity;
    String mKeyword = "";
    int mPageCapacity = 10;

    public PoiCitySearchOption city(String city) {
        mCity = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }
}
