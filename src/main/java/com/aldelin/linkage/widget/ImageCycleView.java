/*
 * Banner carousel: a ViewPager with one ImageView per URL, and a row of dots laid over its bottom
 * edge. setImageResources replaces the URLs, rebuilds the dots, resets to the first page and
 * starts a self-reposting main-thread task that advances one page every CYCLE_DELAY ms. A finger
 * held down pauses the timer, pauseImageCycle stops it, and detaching from the window removes any
 * pending run. Image loading and clicks go through the listener passed with the URLs.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：一组图片横向翻页，底部圆点指示当前页，多于一张时每 3 秒自动翻到下一张，
 * 手指按住时暂停。图片由 ImageCycleViewListener.displayImage 加载。
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private static final long CYCLE_DELAY = 3000;

    /**
     * 加载图片和点击图片的回调
     */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    /**
     * Bound to the main looper, so the task runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mImageUrls = new ArrayList<>();
    private ImageCycleViewListener mListener;
    private final CycleAdapter mAdapter = new CycleAdapter();
    /**
     * Whether auto cycling is on. Touch handling restarts the timer only while this is true, so a
     * tap does not restart a paused banner.
     */
    private boolean mCycling;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            if (mImageUrls.size() > 1) {
                // After the last page the index wraps to 0 and the jump is made without animation:
                // with 4 images and page 3 showing, next is 0. The task reposts itself on each run
                // and stops, until started again, once there is at most one image.
                int next = (mViewPager.getCurrentItem() + 1) % mImageUrls.size();
                mViewPager.setCurrentItem(next, next != 0);
                mHandler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        indicatorParams.bottomMargin = dp(8);
        // The indicator is added after the pager, so FrameLayout draws the dots over the images.
        addView(mIndicatorLayout, indicatorParams);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step whether the page changed by swipe or by timer.
                updateIndicator(position);
            }
        });
    }

    /**
     * 设置图片地址并从第一张开始轮播
     */
    public void setImageResources(List<String> imageUrls, ImageCycleViewListener listener) {
        mListener = listener;
        mImageUrls.clear();
        if (imageUrls != null) {
            // The URLs are copied into the view's own list, so later changes to the caller's list
            // are not seen.
            mImageUrls.addAll(imageUrls);
        }
        mIndicatorLayout.removeAllViews();
        // A single image gets no dots, and startImageCycle posts no task for it.
        if (mImageUrls.size() > 1) {
            for (int i = 0; i < mImageUrls.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                mIndicatorLayout.addView(dot, lp);
            }
        }
        // Because getItemPosition returns POSITION_NONE, this drops every existing page and builds
        // the new set.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        // Called directly because selecting the page that is already current reports no page
        // change to the listener.
        updateIndicator(0);
        startImageCycle();
    }

    /**
     * 开始自动轮播
     */
    public void startImageCycle() {
        // Removing first keeps at most one pending task, so repeated calls do not speed up the
        // cycle.
        mHandler.removeCallbacks(mCycleTask);
        mCycling = true;
        if (mImageUrls.size() > 1) {
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    /**
     * 暂停自动轮播
     */
    public void pauseImageCycle() {
        mCycling = false;
        mHandler.removeCallbacks(mCycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时不翻页，松开后继续
        if (mCycling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // The pending turn is dropped while the finger is down.
                mHandler.removeCallbacks(mCycleTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // On release the full delay starts again, so the next turn comes CYCLE_DELAY after
                // the finger lifts.
                mHandler.removeCallbacks(mCycleTask);
                if (mImageUrls.size() > 1) {
                    mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
                }
            }
        }
        // The event still reaches the pager, so swipes and clicks work whether or not cycling is
        // on.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending run so no task fires for a detached view; mCycling is left as it was.
        mHandler.removeCallbacks(mCycleTask);
        super.onDetachedFromWindow();
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            // Each dot gets a new oval drawable: white for the current page, translucent white for
            // the others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            mIndicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // position is captured per page, so a click reports the index of this page's URL.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(position, v);
                    }
                }
            });
            container.addView(imageView);
            // Without a listener, the page stays blank.
            if (mListener != null) {
                mListener.displayImage(mImageUrls.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed when the pager drops them and are recreated by instantiateItem
            // when needed again.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 换一组图片时全部重建
            return POSITION_NONE;
        }
    }
}
