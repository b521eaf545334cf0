/*
 * Lists credit records, showing for each a reason text chosen from its numeric type, the points
 * gained prefixed with "+", and its creation date formatted by ServerTimeUtils.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Credits;
import com.aldelin.linkage.util.ServerTimeUtils;

import java.util.List;

public class CreditsListAdapter extends SimpleBaseQuickAdapter<Credits> {

    private Context mContext;

    public CreditsListAdapter(Context context, List<Credits> data) {
        super(R.layout.item_credits_list, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Credits item) {
        // A null item leaves the row's views as they were, since nothing is set.
        if (item!=null){
            TextView clubName = helper.getView(R.id.type);
            TextView time = helper.getView(R.id.time);
            TextView number = helper.getView(R.id.number);
            // Types 1 to 4 each map to a fixed Chinese label; any other type shows an empty
            // reason.
            String type = "";
            if (item.getType()==1){
                type = "参加协会招募活动";
            }else if (item.getType()==2){
                type = "参加志愿者招募活动";
            }else if (item.getType()==3){
                type = "志愿者自己发布志愿活动";
            }else if (item.getType()==4){
                type = "分享的志愿活动进入风采展示";
            }
            clubName.setText(type);
            // A num of 5 is shown as "+5"; the sign is always added, whatever num holds.
            number.setText("+"+item.getNum());
            String date = ServerTimeUtils.TimeToString(item.getCreateDate());
            time.setText(date);
        }
    }
}
