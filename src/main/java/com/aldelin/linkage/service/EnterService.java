/*
 * Gets one location fix from Baidu's LocationClient, converts it from BD-09 to WGS-84 and asks the
 * server which area lies at that point. If the app still has no department and the server returns
 * an area, the app switches to it and posts EventAreaChange. The service then stops itself on
 * success or error. Every start command restarts location. mRunning makes location callbacks that
 * arrive after onDestroy or onLowMemory do nothing.
 */
package com.aldelin.linkage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.aldelin.linkage.App;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Gps;
import com.aldelin.linkage.api.response.AreaSpecialResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventAreaChange;
import com.aldelin.linkage.util.PositionUtil;
import com.aldelin.mobilelibrary.api.HError;

import org.greenrobot.eventbus.EventBus;

/**
 * <p/>
 * 根据自己的位置显示不同的告诉
 */
public class EnterService extends Service {

    /**
     * A new client is created on every startLocation call; the previous one is stopped first, not
     * reused.
     */
    private LocationClient mLocClient;
    // 正在运行服务
    private boolean mRunning = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocation();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mRunning = false;
        stopLocation();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mRunning = false;
        stopLocation();
        super.onLowMemory();
    }

    private void startLocation() {
        // Stops any earlier client so that repeated start commands never leave two clients
        // delivering fixes.
        stopLocation();
        mRunning = true;
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (mRunning) {
                    if (location != null) {
                        // Stopping on the first non-null fix means each start sends at most one
                        // area request.
                        stopLocation();
                        // The fix arrives in bd09ll, as set in the options below; getData takes
                        // longitude first, so the order flips here.
                        Gps gps = PositionUtil.bd09_To_Gps84(location.getLatitude(), location.getLongitude());
                        getData(gps.getWgLon(), gps.getWgLat());
                    }
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 0 asks for a single fix rather than periodic updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void stopLocation() {
        if (null != mLocClient && mLocClient.isStarted()) {
            mLocClient.stop();
        }
    }

    private void getData(double longitude, double latitude) {
        API.getAreaCapture(null, longitude, latitude, new SimpleResponseListener<AreaSpecialResponse>() {
            @Override
            public void onSuccess(AreaSpecialResponse response) {
                if (response.isSuccess()) {
                    AreaSpecialEntity areaSpecial = response.response.getModule();
                    AreaSpecialEntity appAreaSpecial = App.getApplication().getAreaSpecialEntity();
                    // Only fills in a missing department. If one is already set, it stays, even
                    // when the current position maps to another area.
                    if (TextUtils.isEmpty(appAreaSpecial.departmentNo) && areaSpecial != null) {
                        App.getApplication().changeDepartment(areaSpecial, true);
                        EventBus.getDefault().post(new EventAreaChange());
                    }
                }
                // stopSelf runs whether or not the response succeeded, so each start ends after
                // one request.
                stopSelf();
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                stopSelf();
            }
        });
    }
}
