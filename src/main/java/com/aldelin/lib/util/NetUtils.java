/*
 * Two independent helpers: one reports whether the active network is connected, and the other
 * shows a dialog whose positive button opens the system wireless settings. Neither calls the
 * other, so a caller decides when to show the prompt.
 */
package com.aldelin.lib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state and the "no network" prompt.
 */
public class NetUtils {

    /**
     * True when a network is connected.
     */
    public static boolean checkNetState(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service there is no way to check, so the network is reported as
        // unavailable.
        if (cm == null) return false;
        // getActiveNetworkInfo returns null when no network is active, for example in airplane
        // mode.
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no network and offers the system network settings.
     */
    public static void showNetConfigDialog(final Context context) {
        if (context == null) return;
        new AlertDialog.Builder(context)
                .setTitle("网络不可用")
                .setMessage("当前网络不可用，是否打开网络设置？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        // NEW_TASK lets the settings screen start even when the context is not an
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The context is final so that this anonymous listener can capture it.
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
