/*
 * Binds a user's BusinessQuery records to item_my_business rows. getStandardTime formats the
 * submit and finish timestamps, and the STATE code becomes a display name found by searching a
 * status list. setStatusCode must supply that list before any row binds, because convert walks it
 * without a null check.
 */
package com.aldelin.linkage.adapter.onlineWorking;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.SimpleBaseQuickAdapter;
import com.aldelin.linkage.api.entity.PropertyDictSelect;
import com.aldelin.linkage.api.entity.onlineWorking.BusinessQuery;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyBusinessAdapter extends SimpleBaseQuickAdapter<BusinessQuery>{

    /**
     * Status dictionary matched by code against BusinessQuery.STATE. It holds the caller's list by
     * reference, so later changes to that list show on the next bind.
     */
    private List<PropertyDictSelect> mStatusCodeList;
    public MyBusinessAdapter(List<BusinessQuery> data) {
        super(R.layout.item_my_business, data);
        
    }

    public void setStatusCode(List<PropertyDictSelect> statusCodeList){
        mStatusCodeList = statusCodeList;
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessQuery item) {
        if (item != null){
            TextView name = helper.getView(R.id.tv_name);
            TextView receiveNumber = helper.getView(R.id.tv_receiveNumber);
            TextView time = helper.getView(R.id.tv_time);
            TextView finishTime = helper.getView(R.id.tv_finishTime);
            TextView status = helper.getView(R.id.tv_status);


            name.setText(item.ITEM_NAME);
            receiveNumber.setText(item.RECEIVE_NUMBER);
            time.setText(getStandardTime(item.SUBMIT_TIME));
            // A null FINISH_TIME shows a fixed placeholder, while an empty string passes to
            // getStandardTime and shows blank.
            finishTime.setText(item.FINISH_TIME == null ? "无" : getStandardTime(item.FINISH_TIME));
            // The loop does not stop at a match, so with duplicate codes the last one wins; with
            // no match the status text is empty.
            status.setText("");
            for (int i = 0; i < mStatusCodeList.size(); i++){
                if (mStatusCodeList.get(i).code.equals(item.STATE)){
                    status.setText(mStatusCodeList.get(i).getDisplayName());
                }
            }

        }
    }

    /**
     * Reads time as epoch milliseconds written in decimal and formats it in the device's default
     * time zone; "60000" gives one minute past the epoch. Null or empty input returns "", and
     * non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    public static String getStandardTime(String time){
        String standardTime = "";
        if (TextUtils.isEmpty(time)){
            standardTime = "";
        }else {
            // A fresh formatter per call means callers never share SimpleDateFormat state.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long stamp = Long.valueOf(time);
            standardTime = simpleDateFormat.format(new Date(stamp));
        }
        return standardTime;
    }
}
