/*
 * Stand-in for Umeng share's UMImage (com.umeng.socialize, not served by any registry): an image
 * to share, given as a URL, an app resource or a bitmap. It only holds what it was given.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final String mUrl;
    private final int mResId;
    private final Bitmap mBitmap;

    public UMImage(Context context, String url) {
        mUrl = url;
        mResId = 0;
        mBitmap = null;
    }

    public UMImage(Context context, int resId) {
        mUrl = null;
        mResId = resId;
        mBitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mUrl = null;
        mResId = 0;
        mBitmap = bitmap;
    }

    /** The URL given, or null for a resource or bitmap image. */
    public String getUrl() {
        return mUrl;
    }

    /** The resource given, or 0 for a URL or bitmap image. */
    public int getResId() {
        return mResId;
    }

    /** The bitmap given, or null for a URL or resource image. */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
