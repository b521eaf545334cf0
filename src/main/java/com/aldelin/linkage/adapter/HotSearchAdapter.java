package com.aldelin.linkage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Hotsearch;

import java.util.List;

/**
 * 热门搜索标签（放在 FlowLayout 里）：每个标签显示一个热词，R.id.position 标记其序号，
 * 点击交给 OnHotItemViewClickListener 给出的监听。
 */
public class HotSearchAdapter extends BaseAdapter {

    public interface OnHotItemViewClickListener {
        View.OnClickListener onHotItemClickListener();
    }

    private final Context mContext;
    private final List<Hotsearch> mList;
    private final int mLayoutRes;
    private OnHotItemViewClickListener mListener;

    public HotSearchAdapter(Context context, List<Hotsearch> list, int layoutRes) {
        mContext = context;
        mList = list;
        mLayoutRes = layoutRes;
    }

    public void setHotOnItemViewClickListener(OnHotItemViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Hotsearch getItem(int position) {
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
        text.setText(getItem(position).keyword);
        convertView.setTag(R.id.position, position);
        if (mListener != null) {
            convertView.setOnClickListener(mListener.onHotItemClickListener());
        }
        return convertView;
    }
}
