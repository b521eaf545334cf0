/*
 * Stand-in for Umeng share's UMImage (com.umeng.socialize, not served by any registry): an image
 * to share, given as a URL or as an app resource. It only holds what it was given.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;
    private final int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
        mResId = 0;
    }

    public UMImage(Context context, int resId) {
        mUrl = null;
        mResId = resId;
    }

    /** The URL given, or null for a resource image. */
    public String getUrl() {
        return mUrl;
    }

    /** The resource given, or 0 for a URL image. */
    public int getResId() {
        return mResId;
    }
}
