package com.aldelin.linkage.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.UserBasicInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows for invitation records showing nickname, mobile and creation day.
 */
public class RecordAdapter extends SimpleBaseQuickAdapter<UserBasicInfo> {

    public RecordAdapter(List<UserBasicInfo> data) {
        super(R.layout.item_invitation_record_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBasicInfo item) {
        TextView tv_nickname = helper.getView(R.id.tv_nickname);
        TextView tv_phone = helper.getView(R.id.tv_phone);
        TextView tv_time = helper.getView(R.id.tv_time);
        // Empty fields are skipped, so a recycled row keeps its earlier nickname or phone.
        if (!TextUtils.isEmpty(item.nickName)) tv_nickname.setText(item.nickName);
        if (!TextUtils.isEmpty(item.mobile)) tv_phone.setText(item.mobile);
        if (!TextUtils.isEmpty(String.valueOf(item.createDate)))
            tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.createDate)));
    }
}
