package com.aldelin.lib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts through one shared instance, so a new message replaces the one still on screen instead
 * of queueing behind it.
 */
public class ToastUtils {

    private static Toast sToast;

    public static void showToast(Context context, String msg) {
        showToast(context, msg, false);
    }

    public static void showToast(Context context, int resId, boolean isLong) {
        if (context == null) return;
        showToast(context, context.getString(resId), isLong);
    }

    /**
     * @param isLong true for Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String msg, boolean isLong) {
        if (context == null || msg == null) return;
        int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (sToast != null) sToast.cancel();
        sToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        sToast.show();
    }
}
