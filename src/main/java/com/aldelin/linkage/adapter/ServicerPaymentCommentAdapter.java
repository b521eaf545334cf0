/*
 * Rows for a dialog that chooses a payment company. Each row shows a name and tags its position.
 * The adapter itself is the click listener: it passes the chosen name to OnPaymentItemClickLister
 * and then closes the dialog.
 */
package com.aldelin.linkage.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.linkage.R;

import java.util.ArrayList;

/**
 * 缴费单位选择对话框的列表：点一行把单位名交给监听并关掉对话框
 */
public class ServicerPaymentCommentAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<String> mList;
    private Dialog mDialog;
    private Context mContext;
    private OnPaymentItemClickLister mListener;

    public ServicerPaymentCommentAdapter(ArrayList<String> list, Dialog dialog, Context context) {
        mList = list;
        mDialog = dialog;
        mContext = context;
    }

    public void setPaymentItemClickListener(OnPaymentItemClickLister listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payment_company, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.payment_company_name);
        name.setText(mList.get(position));
        convertView.setTag(R.id.position, position);
        // One listener serves all rows; the position tag set just before tells them apart.
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads the tag set in getView: tapping the third row gives 2, and the name at index 2 is
        // handed on.
        int position = (Integer) v.getTag(R.id.position);
        if (mListener != null) {
            mListener.onHotItemClickListener(mList.get(position));
        }
        // The listener runs before the dialog closes. A null dialog is allowed, and one that is no
        // longer showing is left alone.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public interface OnPaymentItemClickLister {
        void onHotItemClickListener(String selsect);
    }
}
