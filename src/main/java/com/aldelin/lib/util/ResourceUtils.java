/*
 * Static wrappers route resource lookups and background setting through the support compat
 * classes, so callers use the same call on every API level. Only setBackground checks for null,
 * and the getters pass the context straight through.
 */
package com.aldelin.lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Resource access that works the same on every API level.
 */
public class ResourceUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(Context context, int resId) {
        // ContextCompat uses the theme-aware lookup where the platform offers it.
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * A null drawable removes the background.
     */
    public static void setBackground(View view, Drawable drawable) {
        // A null view is ignored instead of being passed on to ViewCompat.
        if (view == null) return;
        ViewCompat.setBackground(view, drawable);
    }
}
