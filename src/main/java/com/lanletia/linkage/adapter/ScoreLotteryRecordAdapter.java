/*
 * Binds each LotteryRecordVo into a prize-record row with image, goods name, exchange date and
 * time, and a state label and go view chosen from the record's goods type and state codes.
 */
package com.lanletia.linkage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.LotteryRecordVo;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.widget.RemoteImageView;

import java.util.List;

public class ScoreLotteryRecordAdapter extends SimpleBaseQuickAdapter<LotteryRecordVo> {

    public ScoreLotteryRecordAdapter(List<LotteryRecordVo> listDatas) {
        super(R.layout.item_score_draw_record_list, listDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryRecordVo item) {
        RemoteImageView mImage = helper.getView(R.id.record_image);
        // The loading and error placeholders use one drawable, which is also used when
        // androidImgUrl is null.
        mImage.setDefaultImageResource(R.drawable.custom_default_image_loading);
        mImage.setErrorImageResource(R.drawable.custom_default_image_loading);
        TextView mName = helper.getView(R.id.record_name);
        TextView mGo = helper.getView(R.id.record_go);
        TextView mState = helper.getView(R.id.record_state);
        TextView mTime = helper.getView(R.id.record_time);

        if (item.androidImgUrl != null) {
            mImage.setImageUri(item.androidImgUrl);
        } else {
            mImage.setImageResource(R.drawable.custom_default_image_loading);
        }
        mName.setText(item.lotteryRecord.goodsName);
        // The same exchangeDate fills both arguments of record_time_format, once as a date and
        // once as a time.
        mTime.setText(mContext.getResources().getString(R.string.record_time_format,
                TimeFormatter.formatDate(item.lotteryRecord.exchangeDate),
                TimeFormatter.formatTime(item.lotteryRecord.exchangeDate)));
        // Tags the go view with this row's adapter position under the R.id.position key.
        mGo.setTag(R.id.position, helper.getAdapterPosition());
        // goodsType 3 hides both the state and the go view; every other type shows the state.
        if (item.lotteryRecord.goodsType == 3) {
            mState.setVisibility(View.GONE);
            mGo.setVisibility(View.GONE);
        } else {
            mState.setVisibility(View.VISIBLE);
            // The checks run in order, so exchangeState 2 shows cancelled even when receiveState
            // is 0; receiveState 0 is the only case that makes the go view visible.
            if (item.lotteryRecord.exchangeState == 2) {
                // 取消
                mState.setText(R.string.record_state_cancel);
                mState.setTextColor(mContext.getResources().getColor(R.color.text_color_fourth));
                mGo.setVisibility(View.GONE);
            } else if (item.lotteryRecord.receiveState == 0) {
                mState.setText(R.string.record_state_unclaimed);
                mState.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                mGo.setVisibility(View.VISIBLE);
            } else if (item.lotteryRecord.receiveState == 1) {
                // Under receiveState 1 the label comes from exchangeState 1 or 0, and any other
                // code keeps the old text but still sets the muted color; a receiveState other
                // than 0 or 1 leaves the label and go view untouched.
                if (item.lotteryRecord.exchangeState == 1) {
                    mState.setText(R.string.record_state_success);
                } else if (item.lotteryRecord.exchangeState == 0) {
                    mState.setText(R.string.record_state_apply);
                }
                mState.setTextColor(mContext.getResources().getColor(R.color.text_color_fourth));
                mGo.setVisibility(View.GONE);
            }
        }
    }
}
