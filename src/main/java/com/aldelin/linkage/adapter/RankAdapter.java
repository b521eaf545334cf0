/*
 * Shows a user's past feedback entries as rows, each with the submission time, the advice text and
 * an answered badge.
 */
package com.aldelin.linkage.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.HisFeedBack;
import com.aldelin.linkage.api.entity.HisFeedBackVo;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.mobilelibrary.util.TimeUtils;

import java.util.List;

public class RankAdapter extends SimpleBaseQuickAdapter<HisFeedBackVo> {


    public RankAdapter(List<HisFeedBackVo> data) {
        super(R.layout.activity_list_his_feed_back_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, HisFeedBackVo item) {
        TextView feedback_content = helper.getView(R.id.feedback_content);
        TextView time = helper.getView(R.id.time);
        Button is_answer = helper.getView(R.id.is_answer);

        // When the wrapper has no userFeedBack, nothing in the row is set.
        final HisFeedBack hisFeedBack = item.userFeedBack;
        if (hisFeedBack != null) {
            time.setText(TimeUtils.parse(hisFeedBack.createDate, "yyyy-MM-dd HH:mm"));
            feedback_content.setText(hisFeedBack.advice);
            final String isReply = hisFeedBack.isReply;

            // An isReply of "1" shows the is_answer button and "0" hides it. A null, empty or
            // other value leaves the button's visibility as the layout or an earlier bind left it.
            if (!StringUtils.isEmpty(isReply) && isReply.equals("1")) {
                is_answer.setVisibility(View.VISIBLE);
            } else if (!StringUtils.isEmpty(isReply) && isReply.equals("0")) {
                is_answer.setVisibility(View.GONE);
            }
        }
    }
}
