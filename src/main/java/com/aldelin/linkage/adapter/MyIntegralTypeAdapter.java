/*
 * Supplies a plain list of operation-type rows, each showing a name next to a color swatch taken
 * from the same position in the color array.
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.R;

import java.util.List;

public class MyIntegralTypeAdapter extends BaseAdapter {
    private Context mContext;
    private int[] mColorList;
    private List<String> mNameList;
    private List<Integer> mDataList;

    public MyIntegralTypeAdapter(Activity context, List<String> resultNameList, List<Integer> resultDataList, int[] colorList) {
        mContext = context;
        mNameList = resultNameList;
        mColorList = colorList;
        mDataList = resultDataList;
    }

    @Override
    public int getCount() {
        // The name list sets the row count, so the color array must have at least as many entries
        // or getView throws ArrayIndexOutOfBoundsException.
        return mNameList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than a data object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; the passed-in view is not reused.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_operate_type, null);
        ImageView imageview = (ImageView) itemView.findViewById(R.id.image);
        TextView type = (TextView) itemView.findViewById(R.id.type);
        TextView number = (TextView) itemView.findViewById(R.id.number);
        type.setText(mNameList.get(i));
        // The count view is hidden on every row, so only the name and swatch show.
        number.setVisibility(View.GONE);
        imageview.setBackgroundColor(mColorList[i]);
        return itemView;
    }
}
