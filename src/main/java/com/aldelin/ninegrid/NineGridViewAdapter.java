package com.aldelin.ninegrid;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Supplies a NineGridView with its pictures and cells, and handles taps on them.
 */
public abstract class NineGridViewAdapter {

    protected Context context;
    private List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /**
     * A cell of the grid was tapped; index is its position in imageInfo.
     */
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index,
            List<ImageInfo> imageInfo) {
    }

    /**
     * false leaves the cells untappable, so taps reach the view around the grid.
     */
    protected boolean isImageClickable() {
        return true;
    }

    /**
     * One cell of the grid: a centre-cropped picture.
     */
    protected ImageView generateImageView(Context context) {
        NineGridViewWrapper imageView = new NineGridViewWrapper(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
