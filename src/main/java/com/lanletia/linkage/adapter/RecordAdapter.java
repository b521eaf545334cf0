/*
 * Binds each UserBasicInfo into an item_invitation_record_list row showing nickname, mobile number
 * and creation date.
 */
package com.lanletia.linkage.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.UserBasicInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends SimpleBaseQuickAdapter<UserBasicInfo> {

    public RecordAdapter(List<UserBasicInfo> listDatas) {
        super(R.layout.item_invitation_record_list, listDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBasicInfo item) {
        TextView invitation_record_nickname=helper.getView(R.id.tv_nickname);
        TextView invitation_record_phone=helper.getView(R.id.tv_phone);
        TextView invitation_record_time=helper.getView(R.id.tv_time);

        // An empty nickname or mobile clears the text the view already had.
        if(!TextUtils.isEmpty(item.nickName)){
            invitation_record_nickname.setText(item.nickName);
        }else{
            invitation_record_nickname.setText("");
        }

        if(!TextUtils.isEmpty(item.mobile)){
            invitation_record_phone.setText(item.mobile);
        }else{
            invitation_record_phone.setText("");
        }

        if(!TextUtils.isEmpty(item.createDate + "")){
            // createDate is read as epoch milliseconds and shown to the day in the device's
            // default time zone, so one createDate can show different days in different zones.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(item.createDate);
            //获取时间
            invitation_record_time.setText(formatter.format(curDate));
        }
    }
}
