package com.draronia.ablib.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.draronia.ablib.utils.MyTimer;

/**
 * Keeps the last fix of its locator. It asks for a fix at once and then every minute, so that
 * getLastLocation is filled without a caller asking. A caller's request that gets no address
 * within 20 seconds ends with onError.
 */
public class AbLocationClient {
    private static final long PERIOD = 60 * 1000;
    private static final long TIMEOUT = 20 * 1000;
    private Locator mLocator;
    private Location mLastLocation;
    private Request mPending;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AbLocationClient(Context context, Locator locator) {
        mLocator = locator;
        MyTimer timer = new MyTimer(mHandler);
        timer.setProid(PERIOD);
        timer.addTask(new Runnable() {
            @Override
            public void run() {
                // The locator serves one listener at a time: a caller's request is not replaced.
                if (mPending == null) {
                    mLocator.requestLocation(new Request(null));
                }
            }
        });
        timer.start();
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    public void requestLocation(LocatorListener listener) {
        // An earlier request still waiting loses the locator to this one and ends by its timeout.
        mPending = new Request(listener);
        mHandler.postDelayed(mPending, TIMEOUT);
        mLocator.requestLocation(mPending);
    }

    /**
     * Records every fix and passes the first one to the caller's listener; runs as its timeout.
     */
    private class Request implements LocatorListener, Runnable {
        private LocatorListener mListener;

        Request(LocatorListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceiveLocation(Location location, Locator locator) {
            mLastLocation = location;
            if (mListener != null) {
                mListener.onReceiveLocation(location, locator);
            }
        }

        @Override
        public void onReceiveAddress(Location location, Address address) {
            mLastLocation = location;
            LocatorListener listener = finish();
            if (listener != null) {
                listener.onReceiveAddress(location, address);
            }
        }

        @Override
        public void onError() {
            LocatorListener listener = finish();
            if (listener != null) {
                listener.onError();
            }
        }

        @Override
        public void run() {
            onError();
        }

        LocatorListener finish() {
            LocatorListener listener = mListener;
            mListener = null;
            mHandler.removeCallbacks(this);
            if (mPending == this) {
                mPending = null;
            }
            return listener;
        }
    }
}
