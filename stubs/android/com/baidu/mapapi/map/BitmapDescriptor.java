/*
 * Stand-in for Baidu map SDK's BitmapDescriptor (com.baidu.mapapi, not served by any registry):
 * a marker icon. It names an app drawable, loaded by the map view that draws it.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final int mResId;
    private Drawable mDrawable;
    private boolean mRecycled;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /** The icon, or null once recycled or when the resource cannot be loaded. */
    Drawable drawable(Resources res) {
        if (mRecycled) {
            return null;
        }
        if (mDrawable == null) {
            try {
                mDrawable = res.getDrawable(mResId).mutate();
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return mDrawable;
    }

    /** Lets the icon go; markers using it are then drawn with the default pin. */
    public void recycle() {
        mRecycled = true;
        mDrawable = null;
    }
}
