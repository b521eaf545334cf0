/*
 * Lists Grade rows in a layout given by the caller, which must hold tv_level and tv_level_num.
 * setList swaps the list by reference and redraws.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Grade;

import java.util.List;

/**
 * 等级列表：每行显示等级 LVn 和升到该级所需的积分
 */
public class SearchAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Grade> mList;
    private final int mLayoutRes;

    public SearchAdapter(Context context, List<Grade> list, int layoutRes) {
        mContext = context;
        mList = list;
        mLayoutRes = layoutRes;
    }

    public void setList(List<Grade> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or setList, shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Grade getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
            holder = new ViewHolder();
            holder.level = (TextView) convertView.findViewById(R.id.tv_level);
            holder.levelNum = (TextView) convertView.findViewById(R.id.tv_level_num);
            // The holder keeps both TextViews, so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Grade grade = getItem(position);
        // A null grade leaves a recycled row showing its previous text.
        if (grade != null) {
            // A grade of 3 with a gradeDemand of 500 shows "LV3" and "500".
            holder.level.setText("LV" + grade.grade);
            holder.levelNum.setText(String.valueOf(grade.gradeDemand));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView level;
        TextView levelNum;
    }
}
