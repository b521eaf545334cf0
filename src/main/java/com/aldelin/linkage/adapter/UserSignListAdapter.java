/*
 * Binds each HistorySignEntity into the item_sign_history row, showing the sign-in time and the
 * sign-in address.
 */
package com.aldelin.linkage.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.HistorySignEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 用户签到历史记录adapter
 */

public class UserSignListAdapter extends SimpleBaseQuickAdapter<HistorySignEntity> {

    public UserSignListAdapter(List<HistorySignEntity> data) {
        super(R.layout.item_sign_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistorySignEntity item) {
        TextView signTime = helper.getView(R.id.signTime);
        TextView signAddr = helper.getView(R.id.signAddr);
        //long -> date
        Date date = new Date(Long.valueOf(item.createDate));
        // The epoch-milliseconds value is formatted in the device's default time zone to the
        // second; 0 shows as "1970-01-01 00:00:00" in a UTC zone. A new formatter is built on each
        // bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        signTime.setText(sdf.format(date));
        signAddr.setText(item.address);

    }

}
