/*
 * Runs the normal LinearLayoutManager layout, made with the context-only constructor, but turns an
 * IndexOutOfBoundsException thrown during it into a log entry instead of a crash.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 竖向列表的 LinearLayoutManager。数据在布局途中被改动时 RecyclerView 会抛出
 * IndexOutOfBoundsException（Inconsistency detected），这里捕获后留到下一次布局。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught; any other exception still leaves the
            // layout pass.
            Log.e("WrapContentLinearLayout", "onLayoutChildren", e);
        }
    }
}
