/*
 * Binds each HisFeedBackVo into a row showing the advice text, its creation time to the minute,
 * and a reply marker button.
 */
package com.lanletia.linkage.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.HisFeedBack;
import com.lanletia.linkage.api.entity.HisFeedBackVo;
import com.lanletia.mobilelibrary.util.DateUtils;
import com.lanletia.mobilelibrary.util.StringUtils;

import java.util.List;

public class RankAdapter extends SimpleBaseQuickAdapter<HisFeedBackVo> {

    public RankAdapter(List<HisFeedBackVo> listDatas) {
        super(R.layout.activity_list_his_feed_back_item, listDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, HisFeedBackVo item) {
        TextView feedback_content = helper.getView(R.id.feedback_content);
        TextView time = helper.getView(R.id.time);
        Button is_answer = helper.getView(R.id.is_answer);
        HisFeedBack userFeedBack = item.userFeedBack;
        // A null userFeedBack binds nothing, so the row keeps whatever its recycled views held.
        if (userFeedBack != null) {
            time.setText(DateUtils.formatDate(userFeedBack.createDate, "yyyy-MM-dd HH:mm"));
            feedback_content.setText(userFeedBack.advice);
            String isReply = userFeedBack.isReply;
            // isReply "1" shows the reply button and "0" hides it; an empty or any other value
            // leaves the button's visibility unchanged.
            if (!StringUtils.isEmpty(isReply) && isReply.equals("1")) {
                is_answer.setVisibility(View.VISIBLE);
            } else if (!StringUtils.isEmpty(isReply) && isReply.equals("0")) {
                is_answer.setVisibility(View.GONE);
            }
        }
    }
}
