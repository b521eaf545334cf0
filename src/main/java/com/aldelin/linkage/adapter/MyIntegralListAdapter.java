/*
 * Binds one points-record row: the operation text, the points earned with a plus sign in front,
 * and a display time; the time view is hidden when that time string is empty.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.beans.ActivityIntegral;
import com.aldelin.linkage.util.ServerTimeUtils;

import java.util.List;

public class MyIntegralListAdapter extends SimpleBaseQuickAdapter<ActivityIntegral> {

    public MyIntegralListAdapter(Context context, List<ActivityIntegral> data) {
        super(R.layout.item_integra_record, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityIntegral item) {
        // Null entries return at once, so the recycled row keeps whatever it showed before.
        if (item == null) {
            return;
        }
        TextView operateContent = helper.getView(R.id.operateContent);
        TextView time = helper.getView(R.id.time);
        TextView number = helper.getView(R.id.number);
        operateContent.setText(item.getOperateContent());
        number.setText("+" + item.getSumPoints());
        // createDate is held as a numeric string and parsed to a long before formatting; a null or
        // non-numeric value makes parseLong throw.
        String timeStr = ServerTimeUtils.TimeToDisplay(Long.parseLong(item.getCreateDate()));
        if (TextUtils.isEmpty(timeStr)) {
            helper.setVisible(R.id.time, false);
        } else {
            time.setText(timeStr);
            helper.setVisible(R.id.time, true);
        }
    }
}
