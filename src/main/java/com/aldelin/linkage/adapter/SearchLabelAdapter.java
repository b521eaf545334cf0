/*
 * Base class for search-page labels. Subclasses supply the text of an item and a click listener,
 * and getView draws one label per item into the caller's layout, which must hold tv_search_label.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.linkage.R;

import java.util.List;

/**
 * 搜索页的标签（放在 FlowLayout 里）：每个标签显示一项的文字，R.id.position 标记其序号，
 * 点击交给 getClickListener 给出的监听。
 */
public abstract class SearchLabelAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mList;
    private final int mLayoutRes;

    /**
     * Package-private, so only adapters in this package extend it. The list is kept by reference,
     * so the caller's changes show after notifyDataSetChanged.
     */
    SearchLabelAdapter(Context context, List<T> list, int layoutRes) {
        mContext = context;
        mList = list;
        mLayoutRes = layoutRes;
    }

    /** 标签上显示的文字 */
    protected abstract String getLabel(T item);

    /** 标签的点击监听，没有时为 null */
    protected abstract View.OnClickListener getClickListener();

    @Override
    public int getCount() {
        // A null list gives no labels.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_search_label);
        text.setText(getLabel(getItem(position)));
        // The position tag lets one shared listener read which label was clicked.
        convertView.setTag(R.id.position, position);
        View.OnClickListener listener = getClickListener();
        // With no listener, a recycled view keeps the listener it had before.
        if (listener != null) {
            convertView.setOnClickListener(listener);
        }
        return convertView;
    }
}
