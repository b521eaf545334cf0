/*
 * On each connectivity broadcast, checks whether a network is available. If so, it posts
 * EventNetworkAvailable, and when the app still has no department number it starts EnterService to
 * find one from the device's location.
 */
package com.aldelin.linkage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aldelin.linkage.App;
import com.aldelin.linkage.eventbus.EventNetworkAvailable;
import com.aldelin.linkage.service.EnterService;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * <p/>
 * 网络变更广播
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        App app = App.getApplication();
        if (NetworkUtils.isNetworkAvailable(app)) {
            EventBus.getDefault().post(new EventNetworkAvailable());
            if (TextUtils.isEmpty(app.getAreaSpecialEntity().departmentNo)) {
                app.startService(new Intent(app, EnterService.class));
            }
        }
    }
}
