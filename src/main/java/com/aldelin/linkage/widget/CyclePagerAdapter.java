package com.aldelin.linkage.widget;

import android.support.v4.view.PagerAdapter;

/**
 * 循环 ViewPager 的适配器：把真实的 getRealCount() 页重复三遍，CycleViewPager 停在中间一遍，
 * 到两端时跳回中间，看起来可以一直翻下去。
 */
public abstract class CyclePagerAdapter extends PagerAdapter {

    /**
     * 真实页数
     */
    public abstract int getRealCount();

    /**
     * ViewPager 位置对应的真实页
     */
    public abstract int getRealPosition(int position);

    @Override
    public int getCount() {
        return getRealCount() * 3;
    }
}
