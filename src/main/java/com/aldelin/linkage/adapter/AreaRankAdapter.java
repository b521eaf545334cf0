/*
 * Shows one row per Rank with the organisation name, or an empty string when it is null, and its
 * summed points in italics.
 */
package com.aldelin.linkage.adapter;

import android.text.Html;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Rank;

import java.util.List;

public class AreaRankAdapter extends SimpleBaseQuickAdapter<Rank> {

    public AreaRankAdapter(List<Rank> data) {
        super(R.layout.item_area_rank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Rank item) {

        TextView org_name = helper.getView(R.id.org_name);
        TextView fen = helper.getView(R.id.fen);

        org_name.setText(item.orgName != null ? item.orgName :"");
        // The points are suffixed with the points label and wrapped in <i>, so Html.fromHtml
        // renders them italic; pointsStatistics must be non-null.
        String score = item.pointsStatistics.sumPoints+"积分";
        fen.setText(Html.fromHtml("<i>"+score+"</i>"));
    }
}
