package com.aldelin.lib.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. The result arrives in the activity's onRequestPermissionsResult.
 */
public class PermissionUtils {

    /**
     * Asks only for the permissions not granted yet; asks nothing when all are granted.
     */
    public static void requestPermission(Activity activity, String[] permissions,
                                         int requestCode) {
        if (activity == null || permissions == null) return;
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    missing.toArray(new String[missing.size()]), requestCode);
        }
    }
}
