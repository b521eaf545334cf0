/*
 * Binds each PriseUser into a prise_user_item row with avatar, nickname, praise time and a
 * certified badge, and opens that user's home page when the avatar is tapped. convert stores the
 * item as the avatar's tag, and the shared userClick listener reads it back to get the user id.
 */
package com.lanletia.linkage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.PriseUser;
import com.lanletia.linkage.ui.activity.ClueDetailActivity;
import com.lanletia.linkage.ui.activity.UserHomePageActivity;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.mobilelibrary.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PraiseAdapter extends SimpleBaseQuickAdapter<PriseUser> {
    public PraiseAdapter(List<PriseUser> listDatas) {
        super(R.layout.prise_user_item, listDatas);
    }

    @Override
    protected void convert(BaseViewHolder helper, PriseUser item) {
        ImageView certifiedIcon = helper.getView(R.id.v_icon);
        TextView commentItemName = helper.getView(R.id.comment_item_name);
        TextView comment_item_time = helper.getView(R.id.comment_item_time);
        RemoteCircleImageView comment_item_icon = helper.getView(R.id.comment_item_icon);
        // hide the bottom spacer on the last item
        View view = helper.getView(R.id.view_space);
        // Rows are recycled, so the spacer is first set back to visible; only the row at the last
        // data index hides it.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            if (helper.getAdapterPosition() == getData().size() - 1) {
                view.setVisibility(View.GONE);
            }
        }
        if (item != null) {
            comment_item_icon.setImageUri(null);
            commentItemName.setText(item.nickName);
            if (!StringUtils.isEmpty(item.praiseDate)) {
                // praiseDate must be a decimal string of epoch milliseconds, or Long.valueOf
                // throws NumberFormatException; an empty value leaves the time text as the
                // recycled row had it.
                Date date = new Date(Long.valueOf(item.praiseDate));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                comment_item_time.setText(simpleDateFormat.format(date));
            }
            if (item.headerUrl != null) {
                comment_item_icon.setImageUri(item.headerUrl);
            } else {
                comment_item_icon.setImageResource(R.drawable.icon_default_user_head);
            }
            Long certifiedType = item.certifiedType;
            // The badge shows only for a certifiedType above zero; null or zero hides it.
            if (certifiedType != null && certifiedType > 0) {
                certifiedIcon.setVisibility(View.VISIBLE);
            } else {
                certifiedIcon.setVisibility(View.GONE);
            }
        }
        comment_item_icon.setOnClickListener(userClick);
        // The item, possibly null, becomes the tag that userClick reads; a null tag makes the tap
        // do nothing.
        comment_item_icon.setTag(item);
    }

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PriseUser priseUser = (PriseUser) v.getTag();
            // The host context must be a ClueDetailActivity, or this cast throws
            // ClassCastException.
            if (priseUser != null)
                UserHomePageActivity.start((ClueDetailActivity) mContext, priseUser.userId);
        }
    };
}
