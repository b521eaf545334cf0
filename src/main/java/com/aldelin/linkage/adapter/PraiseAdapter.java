/*
 * Shows the users who liked a message, each with avatar, nickname, formatted like time and a
 * verification badge. Tapping an avatar opens that user's home page. The item is stored as the
 * avatar's tag so a single shared listener can serve every row.
 */
package com.aldelin.linkage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.PriseUser;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 留言点赞头像显示列表
 */
public class PraiseAdapter extends SimpleBaseQuickAdapter<PriseUser> {
    public PraiseAdapter(List<PriseUser> data) {
        super(R.layout.prise_user_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PriseUser item) {
        ImageView v_icon = helper.getView(R.id.v_icon);
        TextView name = helper.getView(R.id.comment_item_name);
        TextView time = helper.getView(R.id.comment_item_time);
        RemoteCircleImageView icon = helper.getView(R.id.comment_item_icon);
        View spaceView = helper.getView(R.id.view_space);
        // The spacer is reset to visible and then hidden only on the last row; with 5 items,
        // position 4 hides it. The reset is needed because rows are recycled.
        if (spaceView != null) {
            spaceView.setVisibility(View.VISIBLE);
            if (helper.getAdapterPosition() == getData().size() - 1) {
                spaceView.setVisibility(View.GONE);
            }
        }
        if (item != null) {
            // Clearing the image first keeps a recycled avatar from briefly showing the previous
            // user.
            icon.setImageUri(null);
            name.setText(item.nickName);
            if (!StringUtils.isEmpty(item.praiseDate)) {
                // praiseDate is a string of epoch milliseconds parsed with Long.valueOf and
                // formatted in the device's time zone. An empty value leaves the time text
                // unchanged.
                Date date = new Date(Long.valueOf(item.praiseDate));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                time.setText(sdf.format(date));
            }
            if (item.headerUrl != null) {
                icon.setImageUri(item.headerUrl);
            } else {
                icon.setImageResource(R.drawable.icon_default_user_head);
            }
            Long certifyType = item.certifiedType;
            // The badge is shown only for a positive certifiedType; null, zero or a negative value
            // hides it.
            if (certifyType != null && certifyType > 0) {
                v_icon.setVisibility(View.VISIBLE);
            } else {
                v_icon.setVisibility(View.GONE);
            }
        }

        icon.setOnClickListener(userClick);
        // The tag is set even when item is null, and the click listener ignores a null tag.
        icon.setTag(item);
    }

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PriseUser comment = (PriseUser) v.getTag();
            if (comment != null) {
                // The cast requires this adapter's context to be a ClueDetailActivity.
                UserHomePageActivity.start((ClueDetailActivity) mContext,comment.userId);
            }
        }
    };
}
