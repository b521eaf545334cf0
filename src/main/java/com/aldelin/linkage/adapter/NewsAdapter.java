/*
 * Binds news list rows: a thumbnail or default image, the creation date, and a title that may
 * carry an urgent or top tag at its start. The space prefix that makes room for that tag is
 * measured once, from the first row's title view, and reused for all rows.
 */
package com.aldelin.linkage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.NewsInforMationVo;
import com.aldelin.linkage.ui.fragment.InforMationFragment;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteImageView;

import java.util.List;

public class NewsAdapter extends SimpleBaseQuickAdapter<NewsInforMationVo> {

    private String tagHeader;
    private int listType;

    public NewsAdapter(List<NewsInforMationVo> items, int listType) {
        super(R.layout.item_news_information, items);
        // listType decides whether top-pinned rows get a tag, and it is fixed for the adapter's
        // lifetime.
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInforMationVo item) {
        TextView newsInformation = helper.getView(R.id.news_information);
        TextView newsTime = helper.getView(R.id.news_time);
        helper.getView(R.id.listitem_news);
        TextView newsTag = helper.getView(R.id.news_tag);
        RemoteImageView newsImage = helper.getView(R.id.news_image);
        newsTime.setText(ServerTimeUtils.DateToDisplay(item.newsInformation.createDate));
        String headerUrl = item.newsInformation.thumbnailUrl;
        // A null or empty thumbnail URL falls back to the default head drawable.
        if (TextUtils.isEmpty(headerUrl)) {
            newsImage.setImageResource(R.drawable.icon_default_user_head);
        } else {
            newsImage.setImageUri(headerUrl);
        }
        if (tagHeader == null) {
            tagHeader = AppTextUtils.getSpacesString(newsInformation, mContext.getResources().getDimensionPixelOffset(R.dimen.w84));
        }
        // Urgent (state 2) takes precedence over top, so a row that is both shows only the urgent
        // tag.
        if (item.newsInformation.state == 2) {
            newsTag.setVisibility(View.VISIBLE);
            newsTag.setText(R.string.urgent);
            newsInformation.setText(tagHeader + item.newsInformation.title);
        } else if (listType != InforMationFragment.LIST_TYPE_MY_CONCERT && item.newsInformation.topState == 1) {
            newsTag.setVisibility(View.VISIBLE);
            newsTag.setText(R.string.top);
            newsInformation.setText(tagHeader + item.newsInformation.title);
        } else {
            newsTag.setVisibility(View.GONE);
            newsInformation.setText(item.newsInformation.title);
        }
    }
}
