package com.aldelin.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Grid of up to nine pictures. So far only the app-wide image loader is here: the preview asks it
 * for an already loaded bitmap to show while the full image downloads.
 */
public class NineGridView extends ViewGroup {

    /**
     * Gives pictures the app has already loaded. getCacheImage returns null when the picture is
     * not at hand; it must not start a download.
     */
    public interface ImageLoader {
        Bitmap getCacheImage(String url);
    }

    /** Until the app installs its own loader, nothing counts as cached. */
    private static ImageLoader sImageLoader = new ImageLoader() {
        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    };

    public NineGridView(Context context) {
        super(context);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }

    /** A null loader is ignored, so getImageLoader never returns null. */
    public static void setImageLoader(ImageLoader imageLoader) {
        if (imageLoader != null) {
            sImageLoader = imageLoader;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
