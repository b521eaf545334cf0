/*
 * Binds each Rank into an item_rank row with its 1-based place, name, points total, avatar and
 * certified badge, and opens the user's home page when the avatar area is tapped. Each row stores
 * its Rank as the tag that the shared userClick listener reads back for the user id.
 */
package com.lanletia.linkage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.Rank;
import com.lanletia.linkage.ui.activity.RankListActivity;
import com.lanletia.linkage.ui.activity.UserHomePageActivity;
import com.lanletia.linkage.widget.RemoteCircleImageView;

import java.util.List;

public class RankListAdapter extends SimpleBaseQuickAdapter<Rank> {
    public RankListAdapter(List<Rank> listDatas) {
        super(R.layout.item_rank, listDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Rank item) {
        TextView item_ranking = helper.getView(R.id.item_ranking);
        RelativeLayout item_user_head = helper.getView(R.id.item_user_head);
        RemoteCircleImageView item_img_head = helper.getView(R.id.item_img_head);
        ImageView item_iv_icon = helper.getView(R.id.item_iv_icon);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_fen = helper.getView(R.id.tv_fen);
        if(item.certifiedType>0){
            item_iv_icon.setVisibility(View.VISIBLE);
        }else {
            item_iv_icon.setVisibility(View.GONE);
        }
        // The place is the adapter position plus one, so position 0 shows "1." and position 4
        // shows "5.".
        item_ranking.setText(helper.getAdapterPosition() + 1 + ".");
        // Positions 0 to 2, the top three places, get the theme color; both branches set a color
        // because rows are recycled.
        if (helper.getAdapterPosition() < 3) {
            item_ranking.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        } else {
            item_ranking.setTextColor(mContext.getResources().getColor(R.color.text_color_primary));
        }
        // pointsStatistics must be non-null here; a null userName clears the name rather than
        // leaving a recycled value.
        if (item.pointsStatistics.userName != null) {
            tv_name.setText(item.pointsStatistics.userName);
        } else {
            tv_name.setText("");
        }
        // sumPoints is joined with a fixed suffix string, so 120 shows as "120" followed by that
        // suffix.
        tv_fen.setText(item.pointsStatistics.sumPoints + "积分");
        if (TextUtils.isEmpty(item.userHeaderUrl)) {
            item_img_head.setImageResource(R.drawable.icon_default_user_head);
        } else {
            item_img_head.setImageUri(item.userHeaderUrl);
        }
        item_user_head.setOnClickListener(userClick);
        item_user_head.setTag(item);
    }

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Rank rank = (Rank) v.getTag();
            // The host context must be a RankListActivity, or this cast throws ClassCastException.
            if (rank != null)
                UserHomePageActivity.start((RankListActivity) mContext, rank.userId);
        }
    };
}
