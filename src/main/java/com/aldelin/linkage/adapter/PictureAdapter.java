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
 * 搜索历史标签（放在 FlowLayout 里）：每个标签显示一个关键词，R.id.position 标记其序号，
 * 点击交给 OnItemViewClickListener 给出的监听。
 */
public class PictureAdapter extends BaseAdapter {

    public interface OnItemViewClickListener {
        View.OnClickListener onPricureItemClickListener();
    }

    private final Context mContext;
    private final List<String> mList;
    private final int mLayoutRes;
    private OnItemViewClickListener mListener;

    public PictureAdapter(Context context, List<String> list, int layoutRes) {
        mContext = context;
        mList = list;
        mLayoutRes = layoutRes;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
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
        text.setText(getItem(position));
        convertView.setTag(R.id.position, position);
        if (mListener != null) {
            convertView.setOnClickListener(mListener.onPricureItemClickListener());
        }
        return convertView;
    }
}
