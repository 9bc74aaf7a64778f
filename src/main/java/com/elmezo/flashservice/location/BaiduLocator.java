/*
 * Wraps the Baidu LocationClient behind the Locator interface: the constructor sets the client
 * options once, and each requestLocation call replaces the single registered callback adapter
 * before starting the client and asking for a fix. When a fix arrives, the adapter turns it into
 * an android Location, keeps it as the last location, builds an Address and saves a non-empty city
 * into the RealCityManager singleton. It then appends a line to a log file in the app files
 * directory and notifies the caller's listener, first with the location and then with the address.
 */
package com.elmezo.flashservice.location;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.ablib.location.Address;
import com.draronia.ablib.location.Locator;
import com.draronia.ablib.location.LocatorListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class BaiduLocator implements Locator{
    public String TAG = "BaiduLocator";
    private Context mContext;
    private LocationClient mLocationClient;
    private LocationClientOption mOption;
    private Location mLastLocation;
    /**
     * Sentinel coordinates checked by isBaiduBadlocation; Double.MIN_VALUE is the smallest
     * positive double, so a coordinate matches only when exactly equal to it.
     */
    public static final double BAD_LAT = Double.MIN_VALUE;
    public static final double BAD_LON = Double.MIN_VALUE;

    /**
     * The adapter currently registered with the client; requestLocation replaces it and
     * removeAllListeners unregisters it.
     */
    private BaiduReceiveListenerAdapter mBDLocationListener;

	public BaiduLocator(Context ctx) {
        // Application context is kept for getFilesDir in printLocateInfo.
        mContext = ctx.getApplicationContext();
        mLocationClient = new LocationClient(ctx);
        setLocationClientOption();
    }

    @Override
    public String getName() {
        return "BaiduLocator";
    }

    private void setLocationClientOption() {
        mOption = new LocationClientOption();
        //是否需要设备方向
        mOption.setNeedDeviceDirect(true);
        //是否需要地址信息
        mOption.setIsNeedAddress(true);
        //定位模式 高精度 / 电量微右/ 传感器
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //是否打开GPS
        mOption.setOpenGps(true);

        // Coordinates come back in the GCJ-02 system, so the latitude and longitude copied into
        // Location objects are not raw WGS-84 values.
        mOption.setCoorType("gcj02");

        // Options are applied once here, and every later start in requestLocation reuses them.
        mLocationClient.setLocOption(mOption);
    }

    @Override
    public void requestLocation(LocatorListener listen) {
        // Stops the client and unregisters the previous adapter, so only the newest listener gets
        // callbacks; start below restarts the client.
        removeAllListeners();
        mBDLocationListener = new BaiduReceiveListenerAdapter(listen);
        if (mLocationClient != null ) {
            mLocationClient.registerLocationListener(mBDLocationListener);
            mLocationClient.start();
            // The result arrives asynchronously in BaiduReceiveListenerAdapter.onReceiveLocation.
            mLocationClient.requestLocation();
        }
    }

    @Override
    public void requestAddress(LocatorListener listen) {
        // Every callback already delivers both a location and an address, so an address request is
        // the same request.
        requestLocation(listen);
    }

    @Override
    public void removeAllListeners() {
        mLocationClient.stop();
        // Before the first requestLocation there is no adapter to unregister; the field is not
        // cleared afterwards.
        if (mBDLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }
    }

    @Override
    public Location getLastLocation() {
        // Null until the first non-null callback; after that it is replaced on every callback.
        return mLastLocation;
    }

    public abstract class LocatorInnerListener {
		private LocatorListener mListener;

		public LocatorInnerListener(LocatorListener listener) {
			mListener = listener;
		}

		/**
		 * Forwards a finished fix to the wrapped listener's onReceiveLocation.
		 */
		public void taskCompelt(Location loc, Locator locator) {
            mListener.onReceiveLocation(loc, locator);
		}
		public abstract void taskStart();
	}

	private class BaiduReceiveListenerAdapter implements BDLocationListener {
		private LocatorListener mListener;

		public BaiduReceiveListenerAdapter(LocatorListener listener) {
			mListener = listener;
		}

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result is logged and dropped: the listener is not called and the last
            // location is unchanged.
            if (location == null) {
                Log.d(TAG, "onReceiveLocation为null");
                return;
            }

            int locationType = location.getLocType();
            // Only the log message depends on the location type; the processing below is identical
            // for both branches.
            if (locationType == 61) {
                Log.d(TAG, "gps获取成功"
                        + location.getLongitude() + "  "
                        + location.getLatitude());
            }else {
                Log.d(TAG, "网络定位：" + locationType);
            }

            // Stamped with the current wall-clock time, and only longitude and latitude are copied
            // from the SDK result.
            Location loc = new Location(new Location(""));
            loc.setTime(System.currentTimeMillis());
            loc.setLongitude(location.getLongitude());
            loc.setLatitude(location.getLatitude());
            // Must be set before makeAddress, which copies mLastLocation into the Address.
            mLastLocation = loc;

            if (mLastLocation != null) {
                Log.d(TAG, "1--" + mLastLocation.getLongitude() + "  " + mLastLocation.getLatitude());
            }else {
                Log.d(TAG, "1定位失败");
            }
            Address address = makeAddress(location);
            // A null or empty city skips the save, so RealCityManager keeps its previous city.
            if (!TextUtils.isEmpty(address.mCity)) {
                RealCityManager.getInstance().saveAddress(loc, address.mCity);
            }
            // Runs before the listener; file errors are caught inside, so they do not stop the
            // notification.
            printLocateInfo(location);
            if (mListener != null) {
                mListener.onReceiveLocation(loc, BaiduLocator.this);
                mListener.onReceiveAddress(loc, address);
            }

        }

        private Address makeAddress(BDLocation loc) {
            String city = loc.getCity();
            String detail = loc.getAddrStr();
            Address address = new Address();
            address.mLocation = new Location(mLastLocation);
            address.mCity = city;
            address.mDetail = detail;
            return address;
        }

        private void printLocateInfo(BDLocation loc) {

            StringBuffer sb = new StringBuffer();
            sb.append(new Date().toLocaleString());
            sb.append(" ");
            sb.append(" code : " + loc.getLocType());
            sb.append(" ");
            sb.append(loc.getCity() + " ; ");
            sb.append(" ; ");
            sb.append(loc.getLongitude() + "," + loc.getLatitude());

            sb.append("\n定位方向:" + loc.getDirection());
            sb.append("\n");
            log(sb.toString());

            // Opened in append mode, so the file grows by one entry per callback.
            File f = new File(mContext.getFilesDir(),
                    "draronia_log_temp.txt");

            try (FileWriter fw = new FileWriter(f, true)) {
                fw.write(sb.toString());
                fw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private void log(String msg) {
        Log.d("baidulocate", msg);
    }

    /**
     * Null yields false; otherwise true when either coordinate equals its sentinel.
     */
    public static boolean isBaiduBadlocation(Location mLoc) {
        return mLoc != null && (mLoc.getLongitude() == BAD_LON
                || mLoc.getLatitude() == BAD_LAT);
    }
}
