package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's POI search. It searches the place list places.txt next to this class (one
 * place a line: city,name,address,latitude,longitude in GCJ-02) for places of the city whose name
 * or address holds the keyword, and hands them to the listener on the main thread.
 */
public class PoiSearch {

    private static List<PoiInfo> sPlaces;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /**
     * Results depend only on the bundled list, matched by city prefix and keyword substring.
     * Baidu's search queries its online service, and its result carries an error code, which this
     * stub's result lacks.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        String city = option.mCity == null ? "" : option.mCity;
        final List<PoiInfo> hits = new ArrayList<>();
        for (PoiInfo place : places()) {
            if (hits.size() < option.mPageCapacity && (place.city.startsWith(city) || city.startsWith(place.city))
                    && (place.name.contains(option.mKeyword) || place.address.contains(option.mKeyword))) {
                hits.add(place);
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(new PoiResult(hits));
                }
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private static synchronized List<PoiInfo> places() {
        if (sPlaces == null) {
            sPlaces = new ArrayList<>();
            try (InputStream in = PoiSearch.class.getResourceAsStream("places.txt")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.split(",");
                    if (fields.length == 5) {
                        PoiInfo place = new PoiInfo();
                        place.city = fields[0].trim();
                        place.name = fields[1].trim();
                        place.address = fields[2].trim();
                        place.location = new LatLng(Double.parseDouble(fields[3].trim()), Double.parseDouble(fields[4].trim()));
                        sPlaces.add(place);
                    }
                }
            } catch (Exception e) {
                Log.w("PoiSearch", "place list not readable", e);
            }
        }
        return sPlaces;
    }
}
