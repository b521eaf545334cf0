/*
 * Binds a follow entry into a row with a round avatar, a certification mark and a nickname, using
 * a default head image when no avatar URL is given.
 */
package com.aldelin.linkage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.AttentionAndFansEntity;
import com.aldelin.linkage.widget.RemoteCircleImageView;

import java.util.List;

public class FansAdapter extends SimpleBaseQuickAdapter<AttentionAndFansEntity> {

    public FansAdapter(List<AttentionAndFansEntity> data) {
        super(R.layout.item_attention_and_fans,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionAndFansEntity item) {
        RemoteCircleImageView mUserHead =  helper.getView(R.id.img_head);
        ImageView mIcon = helper.getView(R.id.v_icon);
        TextView mUserName = helper.getView(R.id.tv_name);

        // A null item leaves every view as the previous bind set it.
        if (item != null) {
            // Only null falls back to the default drawable, which also replaces a recycled row's
            // old avatar; an empty URL is still passed to the image view.
            if(item.headerUrl != null) {
                mUserHead.setImageUri(item.headerUrl);
            }else{
                mUserHead.setImageResource(R.drawable.icon_default_user_head);
            }

            // Any positive certifiedType shows the mark; zero or a negative value hides it.
            if(item.certifiedType >0) {
                mIcon.setVisibility(View.VISIBLE);
            }else {
                mIcon.setVisibility(View.GONE);
            }
            mUserName.setText(item.nickName);
        }
    }
}
