/*
 * Binds notice list rows: a bold tag at the start of the title, the title cut to a fixed pixel
 * width, the publish date and an optional image. The width budget is computed once in the
 * constructor from the screen width. The space prefix is measured on the first bind and reused.
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.NoticeVo;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteImageView;

import java.util.List;

public class NoticeAdapter extends SimpleBaseQuickAdapter<NoticeVo> {

    private String appendSpace;
    private int textWidth;

    public NoticeAdapter(List<NoticeVo> items, Activity act) {
        super(R.layout.item_notice_fargment_list, items);
        Resources res=act.getResources();
        int width=res.getDisplayMetrics().widthPixels;
        // Twice the screen width minus dimension w334 gives the budget for the ellipsized title.
        // For example, a 1080px screen and a 334px dimension give 1826px.
        textWidth=width*2-res.getDimensionPixelOffset(R.dimen.w334);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeVo item) {
        TextView tag = helper.getView(R.id.notice_tag);
        tag.getPaint().setFakeBoldText(true);
        View divider = helper.getView(R.id.divider);
        TextView time = helper.getView(R.id.notice_time);
        TextView title = helper.getView(R.id.notice_title);
        RemoteImageView image = helper.getView(R.id.notice_image);
        image.setErrorImageResource(0);
        image.setDefaultImageResource(0);
        // The prefix is w72 pixels' worth of spaces measured with the title paint, leaving room at
        // the title's start for the tag.
        if (appendSpace == null) {
            int appendSpaceLength = mContext.getResources().getDimensionPixelOffset(R.dimen.w72);
            appendSpace = AppTextUtils.getSpacesString(title.getPaint(), appendSpaceLength);
        }
        // Only the row at adapter position 0 shows the divider.
        divider.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        // The prefix is part of the measured text, so it counts against textWidth before the text
        // is cut with an ellipsis at the end.
        title.setText(TextUtils.ellipsize(appendSpace+item.listContentText, title.getPaint(), textWidth,TextUtils.TruncateAt.END));
        time.setText(ServerTimeUtils.DateToDisplay(item.publishDate));
        // A null image URL hides the image view; an empty string still shows it.
        if (item.androidImgUrl != null) {
            image.setVisibility(View.VISIBLE);
            image.setImageUri(item.androidImgUrl);
        } else {
            image.setVisibility(View.GONE);
        }
    }

}
