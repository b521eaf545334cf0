/*
 * Shows each account number of the caller's list as one text row. The adapter reads that same list
 * on every count and getView.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.linkage.R;

import java.util.ArrayList;

/**
 * 缴费户号输入时的历史户号提示列表。列表由调用方持有并改动，改完调 notifyDataSetChanged。
 */
public class PaymentCensuslistAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mList;

    public PaymentCensuslistAdapter(Context context, ArrayList<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    // 返回户号本身，点选时直接填进输入框
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView census;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payment_census, parent, false);
            census = (TextView) convertView.findViewById(R.id.payment_census_item);
            // The TextView itself is the tag, so a recycled row needs no findViewById.
            convertView.setTag(census);
        } else {
            census = (TextView) convertView.getTag();
        }
        census.setText(mList.get(position));
        return convertView;
    }
}
