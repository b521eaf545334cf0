/*
 * Renders a points leaderboard in which the row number comes from the list position, not from the
 * data, and tapping the avatar area opens that user's home page. One shared click listener serves
 * all rows and reads the Rank object stored as the avatar view's tag.
 */
package com.aldelin.linkage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.ui.activity.RankListActivity;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
import com.aldelin.linkage.widget.RemoteCircleImageView;

import java.util.List;

public class RankListAdapter extends SimpleBaseQuickAdapter<Rank> {

    public RankListAdapter(List<Rank> data) {
        super(R.layout.item_rank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Rank item) {

        TextView mItemRank = helper.getView(R.id.item_ranking);
        RelativeLayout mItemUserHead = helper.getView(R.id.item_user_head);
        RemoteCircleImageView mItemImgHead = helper.getView(R.id.item_img_head);
        ImageView mItemIcon = helper.getView(R.id.item_iv_icon);
        TextView mItemName = helper.getView(R.id.tv_name);
        TextView mItemFen = helper.getView(R.id.tv_fen);

        // Any positive certifiedType shows the badge icon; zero or a negative value hides it.
        if (item.certifiedType > 0) {
            mItemIcon.setVisibility(View.VISIBLE);
        } else {
            mItemIcon.setVisibility(View.GONE);
        }

        // The rank is position plus one, and positions 0 to 2 get the theme colour. For example,
        // position 2 shows "3." highlighted, while position 3 shows "4." in the primary text
        // colour.
        mItemRank.setText((helper.getAdapterPosition() + 1) + ".");
        if (helper.getAdapterPosition() < 3) {
            mItemRank.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        } else {
            mItemRank.setTextColor(mContext.getResources().getColor(R.color.text_color_primary));
        }

        // pointsStatistics is read with no null check, so every Rank must have one. A null
        // userName clears the name rather than keeping the text from an earlier bind.
        if (item.pointsStatistics.userName != null) {
            mItemName.setText(item.pointsStatistics.userName);
        } else {
            mItemName.setText("");
        }

        mItemFen.setText(String.valueOf(item.pointsStatistics.sumPoints + "积分"));

        if (TextUtils.isEmpty(item.userHeaderUrl)) {
            mItemImgHead.setImageResource(R.drawable.icon_default_user_head);
        } else {
            mItemImgHead.setImageUri(item.userHeaderUrl);
        }

        mItemUserHead.setOnClickListener(userClick);
        mItemUserHead.setTag(item);


    }

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Rank mRank = (Rank) v.getTag();
            if (mRank != null) {
                // The context is cast to RankListActivity, so this listener works only when the
                // adapter was built with that activity as its context.
                UserHomePageActivity.start((RankListActivity) mContext, mRank.userId);
            }
        }
    };


}
