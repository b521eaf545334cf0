/*
 * Reads this app's own PackageInfo and exposes its version name and version code, returning "" and
 * 0 when the lookup fails.
 */
package com.aldelin.linkage.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException becomes null here, so both getters handle the failure the same
            // way.
            return null;
        }
    }

    /**
     * The versionName of the app, or "" when unknown.
     */
    public static String getVersion(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }
}
