/*
 * Base class for list and grid adapters that keep their rows in mList. It answers count, item and
 * id from that list and leaves getView to subclasses, which can inflate rows with inflatView.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView 适配器基类：数据放在 mList，子类实现 getView
 */
public abstract class ListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Starts empty, so getCount is 0 before any setList.
     */
    protected List<T> mList = new ArrayList<>();

    public ListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 换成这个列表（保留引用）并刷新；null 当作空列表
     */
    public void setList(List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * 清空显示的内容（不改动之前 setList 给的列表）
     */
    public void clear() {
        mList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id does not follow its item when the list changes.
        return position;
    }

    protected View inflatView(int layoutRes) {
        // Inflates with no parent, so the layout_* attributes of the layout's root are ignored.
        return LayoutInflater.from(mContext).inflate(layoutRes, null);
    }
}
