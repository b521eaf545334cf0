package com.aldelin.lib.imgselector.photoview;

import android.view.View;

/**
 * 单击图片所在View的回调
 */
public interface OnViewTapListener {

    /**
     * @param view 被点击的View
     * @param x    点击位置相对View左边的x坐标
     * @param y    点击位置相对View上边的y坐标
     */
    void onViewTap(View view, float x, float y);
}
