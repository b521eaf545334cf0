/*
 * Lists invited users, showing each one's nickname, phone number and the date the record was
 * created.
 */
package com.aldelin.linkage.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.UserBasicInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends SimpleBaseQuickAdapter<UserBasicInfo> {

    public RecordAdapter(List<UserBasicInfo> data) {
        super(R.layout.item_invitation_record_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBasicInfo item) {
        TextView tv_nickname = helper.getView(R.id.tv_nickname);
        TextView tv_phone = helper.getView(R.id.tv_phone);
        TextView tv_time = helper.getView(R.id.tv_time);
        // Empty fields are cleared, so a recycled row never keeps an earlier nickname or phone.
        tv_nickname.setText(TextUtils.isEmpty(item.nickName) ? "" : item.nickName);
        tv_phone.setText(TextUtils.isEmpty(item.mobile) ? "" : item.mobile);
        // createDate is in epoch milliseconds. Zero shows a blank date; any other value is
        // formatted as yyyy-MM-dd in the device's default time zone, so 86400000 shows 1970-01-02
        // in UTC.
        if (item.createDate != 0)
            tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.createDate)));
        else
            tv_time.setText("");
    }
}
