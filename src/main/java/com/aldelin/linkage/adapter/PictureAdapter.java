/*
 * Feeds plain strings (search-history keywords) to SearchLabelAdapter. The click listener comes
 * from the host through OnItemViewClickListener and is asked for each time a label is drawn.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 搜索历史标签：每个标签显示一个关键词，点击交给 OnItemViewClickListener 给出的监听。
 */
public class PictureAdapter extends SearchLabelAdapter<String> {

    public interface OnItemViewClickListener {
        View.OnClickListener onPricureItemClickListener();
    }

    private OnItemViewClickListener mListener;

    public PictureAdapter(Context context, List<String> list, int layoutRes) {
        super(context, list, layoutRes);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        mListener = listener;
    }

    @Override
    protected String getLabel(String item) {
        // The string itself is the label text.
        return item;
    }

    @Override
    protected View.OnClickListener getClickListener() {
        return mListener == null ? null : mListener.onPricureItemClickListener();
    }
}
