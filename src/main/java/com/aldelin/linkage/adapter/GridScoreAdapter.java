/*
 * Binds each score record as its title, the score prefixed with a plus sign, and the finish date
 * as given.
 */
package com.aldelin.linkage.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.GridParticipantScore;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 网格员积分记录的adapter
 */
public class GridScoreAdapter extends SimpleBaseQuickAdapter<GridParticipantScore> {

    public GridScoreAdapter(List<GridParticipantScore> data) {
        super(R.layout.item_grid_score_record,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GridParticipantScore item) {
        TextView title = helper.getView(R.id.score_record_title);
        TextView payments = helper.getView(R.id.score_record_payments);
        TextView date = helper.getView(R.id.score_record_date);
        title.setText(item.title);
        // The score is appended after the plus sign using pattern 0.0, which keeps one decimal and
        // a leading zero. For example, 0.5 shows as +0.5, and 2.25 as +2.2 under DecimalFormat's
        // default HALF_EVEN rounding.
        payments.setText("+");
        payments.append(new DecimalFormat("0.0").format(item.score));
        date.setText(item.finishDate);
    }

}
