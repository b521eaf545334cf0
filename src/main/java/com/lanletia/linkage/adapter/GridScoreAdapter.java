/*
 * Shows each GridParticipantScore as a row with its title, its finish date and its score, where
 * the score carries a leading plus sign and one decimal place.
 */
package com.lanletia.linkage.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.GridParticipantScore;

import java.text.DecimalFormat;
import java.util.List;

public class GridScoreAdapter extends SimpleBaseQuickAdapter<GridParticipantScore>{

	public GridScoreAdapter(List<GridParticipantScore> mData) {
		super(R.layout.item_grid_score_record, mData);
	}

	@Override
	protected void convert(BaseViewHolder helper, GridParticipantScore item) {
		TextView titleTextView = helper.getView(R.id.score_record_title);
		TextView paymentsTextView = helper.getView(R.id.score_record_payments);
		TextView dateTextView  = helper.getView(R.id.score_record_date);

		titleTextView.setText(item.title);
		paymentsTextView.setText("+");
		// The "0.0" pattern keeps one decimal digit and at least one integer digit, so a score of
		// 3 shows as "+3.0" and 12.34 as "+12.3".
		paymentsTextView.append(new DecimalFormat("0.0").format(item.score));
		dateTextView.setText(item.finishDate);
	}
}
