package com.aldelin.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldelin.linkage.util.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to nine pictures given by a NineGridViewAdapter: one picture alone at
 * singleImageSize, four as 2x2, otherwise three to a row. With more than nine, the last cell shows
 * "+n" for the pictures left out. A tap on a cell goes to the adapter's onImageItemClick.
 */
public class NineGridView extends ViewGroup {

    /** Most pictures shown. */
    private static final int MAX_SIZE = 9;

    /**
     * Shows pictures in the grid and gives pictures the app has already loaded. getCacheImage
     * returns null when the picture is not at hand; it must not start a download.
     */
    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    /** Until the app installs its own loader, pictures load through Glide and nothing counts as cached. */
    private static ImageLoader sImageLoader = new ImageLoader() {
        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            ImageLoaderManager.loadImage(context, url, imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    };

    private int mGridSpacing;
    private int mSingleImageSize;
    private int mColumnCount;
    private int mRowCount;
    private int mGridWidth;
    private int mGridHeight;

    private NineGridViewAdapter mAdapter;
    private List<ImageInfo> mImageInfo = new ArrayList<>();
    private final List<ImageView> mImageViews = new ArrayList<>();

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        mSingleImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                context.getResources().getDisplayMetrics());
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

    /**
     * Edge of a picture shown alone, in pixels.
     */
    public void setSingleImageSize(int size) {
        mSingleImageSize = size;
        requestLayout();
    }

    /**
     * Shows the adapter's pictures, replacing the ones shown before. An empty list leaves the grid
     * empty with no height; the visibility is left to the caller.
     */
    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> imageInfo = adapter == null ? null : adapter.getImageInfo();
        if (imageInfo == null || imageInfo.isEmpty()) {
            mImageInfo = new ArrayList<>();
            removeAllViews();
            mRowCount = 0;
            mColumnCount = 0;
            requestLayout();
            return;
        }
        int count = Math.min(imageInfo.size(), MAX_SIZE);
        if (count == 4) {
            mRowCount = 2;
            mColumnCount = 2;
        } else {
            mColumnCount = Math.min(count, 3);
            mRowCount = (count + 2) / 3;
        }

        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = getImageView(i);
            addView(imageView, generateDefaultLayoutParams());
            getImageLoader().onDisplayImage(getContext(), imageView, imageInfo.get(i).thumbnailUrl);
        }
        // the last cell counts the pictures left out
        ImageView last = mImageViews.get(count - 1);
        if (last instanceof NineGridViewWrapper) {
            ((NineGridViewWrapper) last).setMoreNum(imageInfo.size() - count);
        }
        for (int i = 0; i < count - 1; i++) {
            if (mImageViews.get(i) instanceof NineGridViewWrapper) {
                ((NineGridViewWrapper) mImageViews.get(i)).setMoreNum(0);
            }
        }
        mImageInfo = imageInfo;
        requestLayout();
    }

    /**
     * Cells are made once by the adapter and reused when the grid is filled again.
     */
    private ImageView getImageView(final int position) {
        ImageView imageView;
        if (position < mImageViews.size()) {
            imageView = mImageViews.get(position);
        } else {
            imageView = mAdapter.generateImageView(getContext());
            mImageViews.add(imageView);
        }
        if (mAdapter.isImageClickable()) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.onImageItemClick(getContext(), NineGridView.this, position, mImageInfo);
                }
            });
        } else {
            // taps go on to the row holding the grid
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
        }
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (mImageInfo.isEmpty() || mColumnCount == 0) {
            mGridWidth = 0;
            mGridHeight = 0;
        } else {
            if (mImageInfo.size() == 1 && mSingleImageSize > 0) {
                mGridWidth = totalWidth > 0 ? Math.min(mSingleImageSize, totalWidth) : mSingleImageSize;
            } else {
                // cells keep the size of a three-column row, also for 2x2
                mGridWidth = (totalWidth - mGridSpacing * 2) / 3;
            }
            mGridWidth = Math.max(mGridWidth, 0);
            mGridHeight = mGridWidth;
            width = mGridWidth * mColumnCount + mGridSpacing * (mColumnCount - 1)
                    + getPaddingLeft() + getPaddingRight();
            height = mGridHeight * mRowCount + mGridSpacing * (mRowCount - 1)
                    + getPaddingTop() + getPaddingBottom();
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(mGridWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(mGridHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / mColumnCount;
            int column = i % mColumnCount;
            int left = (mGridWidth + mGridSpacing) * column + getPaddingLeft();
            int top = (mGridHeight + mGridSpacing) * row + getPaddingTop();
            child.layout(left, top, left + mGridWidth, top + mGridHeight);
        }
    }
}
