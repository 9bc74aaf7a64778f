package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Baidu's location client. Each start() / requestLocation() gives one fix from
 * android.location.LocationManager (a recent last known fix, else a fresh single update from GPS
 * or network, else on timeout the last known one), converted as the options ask and
 * reverse-geocoded with android.location.Geocoder. Every registered listener gets it on the main
 * thread; a failed fix is delivered too.
 */
public class LocationClient {

    private static final String TAG = "LocationClient";
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NETWORK = 161;
    private static final int TYPE_NONE = 62;
    private static final long MAX_AGE = 2 * 60 * 1000;
    private static final long TIMEOUT = 15 * 1000;

    private final Context mContext;
    private final LocationManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final List<LocationListener> mRequests = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private boolean mBusy;
    // Bumped by stop(), so that a fix still being geocoded is dropped.
    private int mGeneration;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            report(lastKnown());
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            locate();
        }
    }

    /** Asks for a fix unless one is on its way. Returns 0, or 1 when the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        if (!mBusy) {
            locate();
        }
        return 0;
    }

    public void stop() {
        mStarted = false;
        mBusy = false;
        mGeneration++;
        cancel();
    }

    private void locate() {
        mBusy = true;
        Location last = lastKnown();
        if (last != null && System.currentTimeMillis() - last.getTime() < MAX_AGE) {
            report(last);
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (provider.equals(LocationManager.GPS_PROVIDER) && !mOption.mOpenGps) {
                continue;
            }
            try {
                if (mManager.isProviderEnabled(provider)) {
                    LocationListener request = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            if (mRequests.contains(this)) {
                                report(location);
                            }
                        }
                    };
                    mManager.requestSingleUpdate(provider, request, Looper.getMainLooper());
                    mRequests.add(request);
                }
            } catch (RuntimeException e) {
                // SecurityException without the location permission.
                Log.w(TAG, "no updates from " + provider, e);
            }
        }
        if (mRequests.isEmpty()) {
            report(last);
        } else {
            mHandler.postDelayed(mTimeout, TIMEOUT);
        }
    }

    private void cancel() {
        for (LocationListener request : mRequests) {
            mManager.removeUpdates(request);
        }
        mRequests.clear();
        mHandler.removeCallbacks(mTimeout);
    }

    private Location lastKnown() {
        Location best = null;
        try {
            for (String provider : mManager.getAllProviders()) {
                Location location = mManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no last known location", e);
        }
        return best;
    }

    /** Builds the result off the main thread (the geocoder may use the network), then delivers it. */
    private void report(final Location fix) {
        cancel();
        final int generation = mGeneration;
        final LocationClientOption option = mOption;
        new Thread() {
            @Override
            public void run() {
                final BDLocation location = toBDLocation(fix, option);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mGeneration) {
                            return;
                        }
                        mBusy = false;
                        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }.start();
    }

    private BDLocation toBDLocation(Location fix, LocationClientOption option) {
        BDLocation location = new BDLocation();
        if (fix == null) {
            location.mLocType = TYPE_NONE;
            return location;
        }
        location.mLocType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
        location.mLatitude = fix.getLatitude();
        location.mLongitude = fix.getLongitude();
        // Only gcj02 is converted in this stub; Baidu's client also accepts bd09ll and returns
        // BD-09 coordinates for it, which stay in WGS-84 here.
        if ("gcj02".equals(option.mCoorType)) {
            toGcj02(location);
        }
        if (option.mNeedDeviceDirect && fix.hasBearing()) {
            location.mDirection = fix.getBearing();
        }
        // City and address come from Android's Geocoder here, which a device may lack or which may
        // fail, leaving both null; Baidu's client gets them from its own service.
        if (option.mNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.mCity = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                    StringBuilder lines = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        lines.append(address.getAddressLine(i));
                    }
                    location.mAddrStr = lines.length() > 0 ? lines.toString() : null;
                }
            } catch (Exception e) {
                Log.w(TAG, "reverse geocoding failed", e);
            }
        }
        return location;
    }

    /** The public WGS-84 to GCJ-02 offset (Krasovsky ellipsoid); points outside China stay as they are. */
    private static void toGcj02(BDLocation location) {
        double lat = location.mLatitude;
        double lon = location.mLongitude;
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return;
        }
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double pi = Math.PI;
        double x = lon - 105.0;
        double y = lat - 35.0;
        double common = (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * pi) + 320.0 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + common
                + (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * pi;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        location.mLatitude = lat + dLat * 180.0 / (a * (1 - ee) / (magic * sqrtMagic) * pi);
        location.mLongitude = lon + dLon * 180.0 / (a / sqrtMagic * Math.cos(radLat) * pi);
    }
}
