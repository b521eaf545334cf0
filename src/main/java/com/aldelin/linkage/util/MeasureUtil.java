/*
 * Converts dp to pixels using the screen density and reports the display size in pixels.
 */
package com.aldelin.linkage.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 尺寸换算与屏幕大小
 */
public class MeasureUtil {

    /**
     * dp 转像素，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽 (x) 和高 (y)，像素
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
