/*
 * Glide bitmap transformation that crops images to a centred circle. Its identity methods make
 * every instance count as the same transformation in Glide's memory and disk caches.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆形裁剪：取图片中间的正方形，裁成圆形
 */
public class CircleTransform extends BitmapTransformation {

    private static final String ID = "com.aldelin.linkage.widget.CircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public CircleTransform(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's circleCrop does the crop at the requested size and takes its output bitmap from
        // the pool.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // equals, hashCode and the disk cache key all depend only on the class, so cached results
        // are shared across instances. A change to the output therefore needs a new ID, or old
        // cached images keep being served.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
