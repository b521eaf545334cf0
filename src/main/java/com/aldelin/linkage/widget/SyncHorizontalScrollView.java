/*
 * Mirrors its own scroll onto a list of other views: each onScrollChanged moves every listed view
 * except itself to the same offset. Views already at the new horizontal offset are left alone.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.List;

/**
 * 联动的横向滚动：自己滚动时，setScrollView 给的控件跟着滚到同一位置。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    /**
     * Null until setScrollView is called; it may contain this view itself, which the loop skips.
     */
    private List<View> mScrollViews;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 跟随本控件滚动的控件；列表保留引用，之后加入的控件也会跟随
     */
    public void setScrollView(List<View> views) {
        mScrollViews = views;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViews != null) {
            for (View view : mScrollViews) {
                // 已在同一位置的不再滚动，避免互相跟随时来回触发
                if (view != this && view.getScrollX() != l) {
                    // The vertical offset t is passed along as well, so a follower gets both
                    // coordinates of this view.
                    view.scrollTo(l, t);
                }
            }
        }
    }
}
