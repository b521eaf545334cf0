/*
 * Fills each row of the points mall exchange record list with a thumbnail, goods name, exchange
 * date and time, a quantity, an optional exchange code and a status label. goodsType decides
 * whether the quantity and code are shown. exchangeState both gates the code and picks the label.
 */
package com.aldelin.linkage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.RecoreVo;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteImageView;

import java.util.List;

public class ScoreMallRecordAdapter extends SimpleBaseQuickAdapter<RecoreVo> {

	public ScoreMallRecordAdapter(List<RecoreVo> mRecoreList) {
		super(R.layout.item_score_mall_record_list, mRecoreList);
	}
	@Override
	protected void convert(BaseViewHolder helper, RecoreVo recoreVo) {
		RemoteImageView mImage = helper.getView(R.id.record_image);
		// The default and error images are set on every bind, so pending and failed loads look
		// like a row with no URL.
		mImage.setDefaultImageResource(R.drawable.custom_default_image_loading);
		mImage.setErrorImageResource(R.drawable.custom_default_image_loading);

		TextView mName = helper.getView(R.id.record_name);
		TextView mNumber = helper.getView(R.id.record_number);
		TextView mState = helper.getView(R.id.record_state);
		TextView mCode = helper.getView(R.id.record_code);
		TextView mTime = helper.getView(R.id.record_time);

		if (recoreVo.androidThumbnailImgUrl != null) {
			mImage.setImageUri(recoreVo.androidThumbnailImgUrl);
		} else {
			mImage.setImageResource(R.drawable.custom_default_image_loading);
		}
		mName.setText(recoreVo.exchangeRecord.goodsName);
		mTime.setText(mContext.getString(R.string.record_time_format,
				ServerTimeUtils.DateToDisplay(recoreVo.exchangeRecord.exchangeDate), ServerTimeUtils.TimeToDisplayShort(recoreVo.exchangeRecord.exchangeDate)));

		// Type 0 goods show the quantity only, so an exchangeNum of 2 becomes "X2", and the code
		// line is hidden.
		if (recoreVo.exchangeRecord.goodsType == 0) {
			mNumber.setVisibility(View.VISIBLE);
			mNumber.setText("X" + recoreVo.exchangeRecord.exchangeNum);

			mCode.setVisibility(View.GONE);

		} else if (recoreVo.exchangeRecord.goodsType == 1) {
			mNumber.setVisibility(View.VISIBLE);
			mNumber.setText("X" + recoreVo.exchangeRecord.exchangeNum);

			// A type 1 record shows its code, with exchangeOverDate formatted by DateToDisplay2,
			// only when shippingMethod is 0 and exchangeState is 0. Otherwise the code line is
			// hidden.
			if (recoreVo.exchangeRecord.shippingMethod == 0 && recoreVo.exchangeRecord.exchangeState == 0) {
				mCode.setVisibility(View.VISIBLE);
				mCode.setText(mContext.getString(R.string.record_code_format, recoreVo.exchangeRecord.exchangeCode,
						ServerTimeUtils.DateToDisplay2(recoreVo.exchangeRecord.exchangeOverDate)));
			} else {
				mCode.setVisibility(View.GONE);
			}
		} else {
			// Any other goodsType hides both the quantity and the code.
			mNumber.setVisibility(View.GONE);
			mCode.setVisibility(View.GONE);
		}

		// States 0, 1 and 2 map to the applying, success and failed labels.
		switch (recoreVo.exchangeRecord.exchangeState) {
			case 0:
				mState.setText(R.string.record_state_apply);
				break;
			case 1:
				mState.setText(R.string.record_state_success);
				break;
			case 2:
				mState.setText(R.string.record_state_failed);
				break;
		}
    }
}
