/*
 * Grid layout manager that sizes itself to the full height of its items and leaves vertical
 * scrolling to an enclosing scroll container.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 高度随内容展开的网格：全部条目一次排出、自身不竖向滚动，放在 ScrollView 里使用
 * （如附件九宫格）。
 */
public class AutoGridLayoutManager extends GridLayoutManager {

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // Auto-measure lets RecyclerView take its height from the laid-out children.
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
