package com.aldelin.linkage.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.NewAttachFile;

import java.util.List;

public class SignAdapter extends SimpleBaseQuickAdapter<NewAttachFile> {

    public SignAdapter(List<NewAttachFile> signBeans) {
        super(R.layout.item_sign_layout, signBeans);
    }
    @Override
    protected void convert(BaseViewHolder helper, NewAttachFile item) {
        if (item != null) {
            ImageView signature = helper.getView(R.id.image_signature);

            // The stored thumbnail path is turned into a full URL. When that returns null, the
            // view is cleared for this row.
            String url = SRAPI.getRealUrl(item.thumbnailImgUrl);
            if (url != null) {
                Glide.with(mContext).load(url).into(signature);
            } else {
                Glide.with(mContext).load((String) null).into(signature);
            }
        }
    }
}
