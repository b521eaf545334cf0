/*
 * Grid adapter whose picture taps open the full-screen preview through
 * ImagePreviewActivity.launch. A constructor flag can switch the taps off so that they reach the
 * surrounding item.
 */
package com.aldelin.linkage.preview;

import android.content.Context;
import android.view.View;

import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;
import com.aldelin.ninegrid.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格适配器：点击图片打开大图预览
 */
public class NineGridViewClickAdapter extends NineGridViewAdapter {

    /** false 时图片不响应点击，点击交给九宫格所在的条目 */
    private final boolean mClickToPreview;

    /**
     * Taps open the preview by default.
     */
    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        this(context, imageInfo, true);
    }

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo, boolean clickToPreview) {
        super(context, imageInfo);
        mClickToPreview = clickToPreview;
    }

    @Override
    protected boolean isImageClickable() {
        // The base adapter asks this to decide whether pictures take the tap.
        return mClickToPreview;
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index,
            List<ImageInfo> imageInfo) {
        // The tapped cell is where the preview animation starts and ends. When index is beyond the
        // shown cells (for example 10 with 9 children), the whole grid is used instead.
        View view = index < nineGridView.getChildCount() ? nineGridView.getChildAt(index) : nineGridView;
        // Copied into an ArrayList because launch puts the list into the intent. isHead is false
        // for grid pictures.
        launchToPreViewActivity(context, false, view, index, new ArrayList<>(imageInfo));
    }

    /**
     * 打开大图预览，从第 index 张开始；view 为被点击的控件，预览从它放大展开
     */
    public static void launchToPreViewActivity(Context context, boolean isHead, View view, int index,
            ArrayList<ImageInfo> imageInfo) {
        // Static, so code without a grid can open the same preview.
        ImagePreviewActivity.launch(context, isHead, view, index, imageInfo);
    }
}
