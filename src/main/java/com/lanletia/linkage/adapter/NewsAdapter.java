/*
 * Binds news rows: a thumbnail, or the default head icon when the URL is empty, the creation date
 * and time, and a title that may carry an urgent or top tag. The tag indent is built once from the
 * first title view and the w84 dimension, then reused. The listType given at construction decides
 * whether top tags can appear.
 */
package com.lanletia.linkage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.NewsInforMationVo;
import com.lanletia.linkage.utils.TextIndentUtils;
import com.lanletia.linkage.utils.TimeFormatter;
import com.lanletia.linkage.widget.RemoteImageView;

import java.util.List;

public class NewsAdapter extends SimpleBaseQuickAdapter<NewsInforMationVo> {
    private String tagHeader;
    /**
     * A value of 3 turns off the top tag; any other value allows it.
     */
    private int listType;

    public NewsAdapter(List<NewsInforMationVo> beens, int listType) {
        super(R.layout.item_news_information, beens);
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInforMationVo item) {
        TextView title = helper.getView(R.id.news_information);
        TextView time = helper.getView(R.id.news_time);
        helper.getView(R.id.listitem_news);
        TextView urgent = helper.getView(R.id.news_tag);
        RemoteImageView imageView = helper.getView(R.id.news_image);
        time.setText(TimeFormatter.formatDateTime(item.newsInformation.createDate));
        String imageUrl = item.newsInformation.thumbnailUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.drawable.icon_default_user_head);
        } else {
            imageView.setImageUri(imageUrl);
        }
        if (tagHeader == null) {
            tagHeader = TextIndentUtils.createIndent(title, mContext.getResources().getDimensionPixelOffset(R.dimen.w84));
        }
        // Urgent wins over top. A row with state 2 and topState 1 shows the urgent tag, and only
        // rows that are not urgent can show the top tag, and then only when listType is not 3.
        if (item.newsInformation.state == 2) {
            urgent.setVisibility(View.VISIBLE);
            urgent.setText(R.string.urgent);
            // The indent prefix leaves room for the tag shown at the start of the title.
            title.setText(tagHeader + item.newsInformation.title);
        } else if (listType != 3 && item.newsInformation.topState == 1) {
            urgent.setVisibility(View.VISIBLE);
            urgent.setText(R.string.top);
            title.setText(tagHeader + item.newsInformation.title);
        } else {
            urgent.setVisibility(View.GONE);
            title.setText(item.newsInformation.title);
        }
    }
}
