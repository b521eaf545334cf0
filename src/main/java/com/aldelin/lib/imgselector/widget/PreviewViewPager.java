/*
 * Both touch entry points of the pager are wrapped, so an IllegalArgumentException from the
 * pager's own handling ends only that one event and the gesture does not crash the app.
 */
package com.aldelin.lib.imgselector.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片预览用的ViewPager。页内PhotoView缩放时多指事件可能让ViewPager抛出
 * IllegalArgumentException(pointerIndex out of range)，这里吞掉该异常
 */
public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false from the intercept means the pager does not take the gesture, so the
            // child view keeps receiving it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False reports the event as not consumed by the pager.
            return false;
        }
    }
}
