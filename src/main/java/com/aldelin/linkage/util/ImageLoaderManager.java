/*
 * Loads remote images into ImageViews through Glide. Every load crops to fill the view, shows the
 * loading drawable both while loading and on error, and turns off the fade animation.
 */
package com.aldelin.linkage.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldelin.linkage.R;

/**
 * ImageLoader管理器封装
 */
public final class ImageLoaderManager {

    private static int mDefaultImageRes = R.drawable.custom_default_image_loading;
    private static int mErrorImageRes = R.drawable.custom_default_image_loading;
    private static ImageLoaderManager mInstance = null;

    /**
     * 单例ImageLoader
     */
    private ImageLoaderManager() {
    }

    /**
     * Creates the single instance lazily; the second check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static ImageLoaderManager getmInstance() {
        if (mInstance == null) {
            synchronized (ImageLoaderManager.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoaderManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Both scale types currently apply the same options.
     */
    public static void loadImage(Context context, String ImageUrl, final ImageView targetImage,
            ScaleType type) {
        RequestOptions myOptions = new RequestOptions()
                .centerCrop();

        myOptions.placeholder(R.drawable.custom_default_image_loading)
                .error(R.drawable.custom_default_image_loading)
                .centerCrop()
                .dontAnimate();

        switch (type) {
            case FITCENTER:
                Glide.with(context)
                        .load(ImageUrl)
                        .apply(myOptions)
                        .into(targetImage);
                break;
            case CENTERCROP:
                Glide.with(context)
                        .load(ImageUrl)
                        .apply(myOptions)
                        .into(targetImage);
                break;
        }
    }

    public static void loadImage(Context context, String ImageUrl, final ImageView targetImage,
            int resPlaceholder) {
        Glide.with(context)
                .load(ImageUrl)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.custom_default_image_loading)
                        .error(R.drawable.custom_default_image_loading)
                        .centerCrop()
                        .dontAnimate())
                .into(targetImage);
    }

    public static void loadImage(Context context, String imageUrl, ImageView targetImage) {
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.custom_default_image_loading)
                        .error(R.drawable.custom_default_image_loading)
                        .centerCrop()
                        .dontAnimate())
                .into(targetImage);
    }

    /**
     * Loads an avatar with the same options as the other image loads.
     */
    public static void loadAvatar(Context context, final ImageView imageView, String url,
            int radius) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.custom_default_image_loading)
                        .error(R.drawable.custom_default_image_loading)
                        .centerCrop()
                        .dontAnimate())
                .into(imageView);
    }

    public enum ScaleType {
        FITCENTER, CENTERCROP
    }
}
