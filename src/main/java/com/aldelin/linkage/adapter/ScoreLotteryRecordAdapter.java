/*
 * Fills each row of a lottery record list with the prize image, name, exchange date and time, a
 * status label and a claim button. For each row, convert checks the record's goodsType first, then
 * exchangeState, then receiveState. Together these pick the label text and color and decide
 * whether the claim button shows. The claim view also carries the row's adapter position as a tag.
 */
package com.aldelin.linkage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.LotteryRecordVo;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteImageView;

import java.util.List;

public class ScoreLotteryRecordAdapter extends SimpleBaseQuickAdapter<LotteryRecordVo> {

	public ScoreLotteryRecordAdapter(List<LotteryRecordVo> lotteryRecordList) {
		super(R.layout.item_score_draw_record_list, lotteryRecordList);
	}
	@Override
	protected void convert(BaseViewHolder helper, LotteryRecordVo lotteryRecordVo) {
		RemoteImageView goodsImage = helper.getView(R.id.record_image);
		// Default and error images are set on every bind, so a pending or failed load shows the
		// same loading drawable as a row with no URL.
		goodsImage.setDefaultImageResource(R.drawable.custom_default_image_loading);
		goodsImage.setErrorImageResource(R.drawable.custom_default_image_loading);

		TextView goodsName = helper.getView(R.id.record_name);
		TextView applyReceive = helper.getView(R.id.record_go);
		TextView receiveState = helper.getView(R.id.record_state);
		TextView recordTime = helper.getView(R.id.record_time);

		if (lotteryRecordVo.androidImgUrl != null) {
			goodsImage.setImageUri(lotteryRecordVo.androidImgUrl);
		} else {
			goodsImage.setImageResource(R.drawable.custom_default_image_loading);
		}
		goodsName.setText(lotteryRecordVo.lotteryRecord.goodsName);
		// Both the date and the short time come from exchangeDate and fill the two slots of
		// record_time_format.
		recordTime.setText(mContext.getResources().getString(R.string.record_time_format,
				ServerTimeUtils.DateToDisplay(lotteryRecordVo.lotteryRecord.exchangeDate),
				ServerTimeUtils.TimeToDisplayShort(lotteryRecordVo.lotteryRecord.exchangeDate)));
		// The tag is rewritten on every bind because a recycled view can move to a different row.
		applyReceive.setTag(R.id.position, helper.getAdapterPosition());
        // Type 3 records hide both the status label and the claim button.
        if(lotteryRecordVo.lotteryRecord.goodsType==3){
			receiveState.setVisibility(View.GONE);
			applyReceive.setVisibility(View.GONE);
		}else {
			// The label is made visible again because this view may last have shown a type 3 row,
			// which hid it.
			receiveState.setVisibility(View.VISIBLE);
			// A cancelled exchange (exchangeState 2) is tested before receiveState, so it wins
			// whatever receiveState holds.
			if (lotteryRecordVo.lotteryRecord.exchangeState == 2) {
				receiveState.setText(R.string.record_state_cancel);
				receiveState.setTextColor(mContext.getResources().getColor(R.color.text_color_fourth));
				applyReceive.setVisibility(View.GONE);
			} else if (lotteryRecordVo.lotteryRecord.receiveState == 0) {
				receiveState.setText(R.string.record_state_unclaimed);
				receiveState.setTextColor(mContext.getResources().getColor(R.color.theme_color));
				applyReceive.setVisibility(View.VISIBLE);
			} else if (lotteryRecordVo.lotteryRecord.receiveState == 1) {
				//领取中 已到账
				if (lotteryRecordVo.lotteryRecord.exchangeState == 1) {
					receiveState.setText(R.string.record_state_success);
				} else if (lotteryRecordVo.lotteryRecord.exchangeState == 0) {
					receiveState.setText(R.string.record_state_apply);
				}
				receiveState.setTextColor(mContext.getResources().getColor(R.color.text_color_fourth));
				applyReceive.setVisibility(View.GONE);
			} 
		}

    }
}
