/*
 * Binds notice rows: a bold tag, a title truncated to a fixed pixel budget, the publish date and
 * time, and an optional image. The width budget is computed once from the screen width in the
 * constructor. The title indent is built once from the first title's paint and reused for all
 * rows.
 */
package com.lanletia.linkage.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.NoticeVo;
import com.lanletia.linkage.utils.TextIndentUtils;
import com.lanletia.linkage.utils.TimeFormatter;
import com.lanletia.linkage.widget.RemoteImageView;

import java.util.List;

public class NoticeAdapter extends SimpleBaseQuickAdapter<NoticeVo> {
    private int textWidth;
    private String appendSpace;

    public NoticeAdapter(List<NoticeVo> notices, Activity activity) {
        super(R.layout.item_notice_fargment_list, notices);
        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The ellipsis budget is twice the screen width minus the w334 dimension. For example, a
        // 1080 px screen with w334 at 500 px gives 1660 px.
        textWidth = displayMetrics.widthPixels * 2 - resources.getDimensionPixelOffset(R.dimen.w334);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeVo item) {
        TextView tag = helper.getView(R.id.notice_tag);
        tag.getPaint().setFakeBoldText(true);
        View divider = helper.getView(R.id.divider);
        TextView time = helper.getView(R.id.notice_time);
        TextView title = helper.getView(R.id.notice_title);
        RemoteImageView imageView = helper.getView(R.id.notice_image);
        imageView.setErrorImageResource(0);
        imageView.setDefaultImageResource(0);

        // Built from the title paint and the w72 dimension on the first bind, then cached for
        // every row.
        if (appendSpace == null) {
            int space = mContext.getResources().getDimensionPixelOffset(R.dimen.w72);
            appendSpace = TextIndentUtils.createIndent(title.getPaint(), space);
        }
        // Only the first adapter position shows the divider.
        divider.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        // The indent is prefixed before ellipsizing, so it counts against textWidth, and any
        // overflow is cut at the end with an ellipsis.
        title.setText(TextUtils.ellipsize(appendSpace + item.listContentText, title.getPaint(), textWidth, TextUtils.TruncateAt.END));
        time.setText(TimeFormatter.formatDateTime(item.publishDate));
        // The image shows only when the URL is non-null; any non-null value, even an empty one, is
        // passed on to load.
        if (item.androidImgUrl != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUri(item.androidImgUrl);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
