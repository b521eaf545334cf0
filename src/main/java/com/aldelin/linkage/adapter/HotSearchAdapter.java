/*
 * Feeds Hotsearch items to SearchLabelAdapter: each label shows the item's keyword, and clicks go
 * to the listener that the host hands out through OnHotItemViewClickListener.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.view.View;

import com.aldelin.linkage.api.entity.Hotsearch;

import java.util.List;

/**
 * 热门搜索标签：每个标签显示一个热词，点击交给 OnHotItemViewClickListener 给出的监听。
 */
public class HotSearchAdapter extends SearchLabelAdapter<Hotsearch> {

    public interface OnHotItemViewClickListener {
        View.OnClickListener onHotItemClickListener();
    }

    private OnHotItemViewClickListener mListener;

    public HotSearchAdapter(Context context, List<Hotsearch> list, int layoutRes) {
        super(context, list, layoutRes);
    }

    public void setHotOnItemViewClickListener(OnHotItemViewClickListener listener) {
        mListener = listener;
    }

    @Override
    protected String getLabel(Hotsearch item) {
        return item.keyword;
    }

    @Override
    protected View.OnClickListener getClickListener() {
        // Asked on each getView. With no host set, this returns null and a recycled label keeps
        // whatever listener it already had.
        return mListener == null ? null : mListener.onHotItemClickListener();
    }
}
