/*
 * Binds a follow or fan entry to a row with its avatar (or the default head image when headerUrl
 * is null), its nickname, and a certification badge shown only when certifiedType is positive.
 */
package com.lanletia.linkage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.AttentionAndFansEntity;
import com.lanletia.linkage.widget.RemoteCircleImageView;

import java.util.List;

/**
 * @category 关注和粉丝列表
 */
public class FansAdapter extends SimpleBaseQuickAdapter<AttentionAndFansEntity> {

    public FansAdapter(List<AttentionAndFansEntity> data) {
        super(R.layout.item_attention_and_fans,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionAndFansEntity item) {
        RemoteCircleImageView imgHead = helper.getView(R.id.img_head);
        ImageView icon = helper.getView(R.id.v_icon);
        TextView tvName = helper.getView(R.id.tv_name);
        // A null item leaves the recycled row's views as an earlier binding left them.
        if (item != null) {
            //头像URL
            if (item.headerUrl != null) {
                imgHead.setImageUri(item.headerUrl);
            } else {
                imgHead.setImageResource(R.drawable.icon_default_user_head);
            }
            if (item.certifiedType > 0) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            tvName.setText(item.nickName);
        }
    }
}
