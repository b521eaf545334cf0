/*
 * Stand-in for Baidu's location SDK. The device's position is a setting: the system properties
 * baidu.location.lat and baidu.location.lon (BD-09 degrees), with baidu.location.city and
 * baidu.location.addr for the address. Without them the device has no fix and no location is
 * delivered. start() delivers the position on the main thread, then again every scan span
 * (when it is 1000 ms or more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = currentLocation(mOption.needAddress);
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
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
            mHandler.post(mDeliver);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    public boolean isStarted() {
        return mStarted;
    }

    static BDLocation currentLocation(boolean withAddress) {
        String lat = System.getProperty("baidu.location.lat");
        String lon = System.getProperty("baidu.location.lon");
        if (lat == null || lon == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lon));
        location.setRadius(30f);
        location.locType = BDLocation.TypeGpsLocation;
        if (withAddress) {
            location.setCity(System.getProperty("baidu.location.city"));
            location.setAddrStr(System.getProperty("baidu.location.addr"));
        }
        return location;
    }
}
