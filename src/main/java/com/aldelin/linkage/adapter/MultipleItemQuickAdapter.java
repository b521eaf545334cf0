/*
 * Binds a mixed home-feed list whose rows are recommendations, information items or news items.
 * Recommendations and information items share one layout; news items use another. convert switches
 * on the view type. The two shared-layout kinds each call setNoticeView, setContextText and
 * setAttachView in that order with pieces of their payload, while news rows are filled inline. The
 * space-string headers kept in fields are measured once, from the text view of the first row that
 * needs them, and reused for every later row. They put blank space at the start of the text while
 * a tag is shown.
 */
package com.aldelin.linkage.adapter;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.MultipleTypeEntity;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.linkage.util.MeasureUtil;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.linkage.widget.TextViewFixTouchConsume;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MultipleItemQuickAdapter extends
        BaseMultiItemQuickAdapter<MultipleTypeEntity, BaseViewHolder> {
    /**
     * These space prefixes stay null until first needed: themeHeader, hotHeader and hotThemeHeader
     * until setContextText first runs, newsHeader until the first news row is bound.
     */
    private String themeHeader;
    private String hotHeader;
    private String hotThemeHeader;
    private String newsHeader;

    /**
     * RECOMMENT and INFORMATION map to the same layout, so both kinds must provide every view the
     * shared helper methods look up.
     */
    public MultipleItemQuickAdapter(List<MultipleTypeEntity> data) {
        super(data);
        addItemType(MultipleTypeEntity.RECOMMENT, R.layout.item_main_multi);
        addItemType(MultipleTypeEntity.INFORMATION, R.layout.item_main_multi);
        addItemType(MultipleTypeEntity.NEWSINFORMATION, R.layout.item_main_news_information);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleTypeEntity item) {
        switch (helper.getItemViewType()) {
            case MultipleTypeEntity.RECOMMENT:
            case MultipleTypeEntity.INFORMATION:
                NineGridView nineGrid = helper.getView(R.id.nineGrid);
                helper.setText(R.id.tv_notice_time, ServerTimeUtils.TimeToDisplay(item.publishTime));
                helper.setText(R.id.tv_type, item.itemTypeName);
                // For recommendations the item's infoType drives the title, emoji and grid
                // decisions. Information rows pass a null title and infoType 0, which hides the
                // title, turns off emoji parsing and still allows the nine grid.
                if (item.getItemType() == MultipleTypeEntity.RECOMMENT) {
                    setNoticeView(item.mRecomment.title, item.mRecomment.imgAttachFiles, item.mRecomment.infoType, helper);
                    setContextText(item.mRecomment.views, item.mRecomment.themeContentName, item.mRecomment.contentText, item.mRecomment.infoType == 5, helper);
                    setAttachView(item.mRecomment.imgAttachFiles, item.mRecomment.infoType, nineGrid);
                } else if (item.getItemType() == MultipleTypeEntity.INFORMATION) {
                    setNoticeView(null, item.mInformation.imgAttachFiles, 0, helper);
                    setContextText(item.mInformation.information.views, item.mInformation.themeContentName, item.mInformation.information.contentText, false, helper);
                    setAttachView(item.mInformation.imgAttachFiles, 0, nineGrid);
                }
                break;
            case MultipleTypeEntity.NEWSINFORMATION:
                RemoteImageView news_image = helper.getView(R.id.news_image);
                TextView news_information = helper.getView(R.id.news_information);
                TextView news_tag = helper.getView(R.id.news_tag);
                TextView tv_new_type = helper.getView(R.id.tv_type);
                TextView news_time = helper.getView(R.id.news_time);
                news_time.setText(ServerTimeUtils.TimeToDisplay(item.publishTime));
                String headerUrl = item.mNewsInformation.newsInformation.thumbnailUrl;
                if (TextUtils.isEmpty(headerUrl)) {
                    news_image.setImageResource(R.drawable.icon_default_user_head);
                } else {
                    news_image.setImageUri(headerUrl);
                }
                // The urgent prefix width comes from dimension w92, measured with the tag view's
                // paint. It is computed once and shared by all news rows.
                if (newsHeader == null) {
                    newsHeader = AppTextUtils.getSpacesString(news_tag, mContext.getResources().getDimensionPixelOffset(R.dimen.w92));
                }
                // Only state 2 shows the urgent tag. In that case the title gets the space prefix
                // so the tag has room at its start.
                if (item.mNewsInformation.newsInformation.state == 2) {
                    news_tag.setVisibility(View.VISIBLE);
                    news_tag.setText(R.string.urgent);
                    news_information.setText(newsHeader + item.mNewsInformation.newsInformation.title);
                } else {
                    news_tag.setVisibility(View.GONE);
                    news_information.setText(item.mNewsInformation.newsInformation.title);
                }
                tv_new_type.setText(item.itemTypeName);
                break;
        }
    }

    /**
     * Sets title visibility, the content line limit and the left thumbnail for a shared-layout
     * row. The thumbnail here and the grid filled by setAttachView split the cases: one or two
     * images use the thumbnail, three or more use the grid.
     */
    private void setNoticeView(String title, ArrayList<AttachFile> imgAttachFiles, int infoType, BaseViewHolder helper) {
        RemoteImageView image = helper.getView(R.id.news_image);
        TextView tv_title = helper.getView(R.id.title);
        TextViewFixTouchConsume tv_content = helper.getView(R.id.content);
        View left_linear = helper.getView(R.id.left_linear);
        View rl_right = helper.getView(R.id.rl_right);
        // A null or empty list counts as zero images, which hides the thumbnail below.
        int size = CollectionUtils.isEmpty(imgAttachFiles) ? 0 : imgAttachFiles.size();
        // A title shows only when it is non-empty and infoType is neither 0 nor 5, and content is
        // then cut to one line. For example, infoType 5 with a title shows no title and two
        // content lines.
        if (!TextUtils.isEmpty(title) && infoType != 0 && infoType != 5) {
            tv_content.setMaxLines(1);
            left_linear.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_content.setMaxLines(2);
            tv_title.setVisibility(View.GONE);
        }
        // One or two images: show a random one on the left; otherwise the nine grid is used
        if (size >= 3 || size < 1) {
            left_linear.setVisibility(View.GONE);
        } else {
            left_linear.setVisibility(View.VISIBLE);
            // A new Random on each bind picks one of the one or two images, so rebinding the same
            // row can show a different thumbnail.
            image.setImageUri(imgAttachFiles.get(new Random().nextInt(imgAttachFiles.size())).thumbnailImgUrl);
        }
        // This reads the visibility just set by the image-count check for this row.
        if (left_linear.getVisibility() == View.VISIBLE) {
            // With a thumbnail the right column keeps at least 75dp of height; without one it can
            // shrink to its content.
            rl_right.setMinimumHeight(MeasureUtil.dip2px(mContext, 75));
        } else {
            rl_right.setMinimumHeight(0);
        }
    }

    /**
     * Fills the grid only for infoType 0, 1, 4 and 5. Other types get an empty grid.
     */
    private void setAttachView(ArrayList<AttachFile> imgAttachFiles, int infoType, NineGridView nineGrid) {
        if (infoType == 0 || infoType == 5 || infoType == 4 || infoType == 1) {
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (imgAttachFiles != null) {
                // Fewer than three images leave the list empty, so the grid shows nothing and the
                // single thumbnail from setNoticeView stands in.
                if (imgAttachFiles.size() >= 3) {
                    for (AttachFile attachFile : imgAttachFiles) {
                        ImageInfo info = new ImageInfo();
                        info.setThumbnailUrl(attachFile.thumbnailImgUrl);
                        info.setBigImageUrl(attachFile.physicsFullFileName);
                        imageInfo.add(info);
                    }
                }
            }
            nineGrid.setAdapter(new NineGridViewClickAdapter(mContext, imageInfo, false));
        } else {
            nineGrid.setAdapter(new NineGridViewClickAdapter(mContext, new ArrayList<ImageInfo>(), false));
        }
    }

    /**
     * Builds the content text with a space prefix sized for whichever tags are shown. The hot tag
     * appears at 100 or more views, and the theme tag whenever a theme name is present. For
     * example, 150 views with a theme uses hotThemeHeader, 150 views without one uses hotHeader,
     * 50 views with a theme uses themeHeader, and 50 views without one uses no prefix.
     */
    private void setContextText(long views, String themeName, String content, boolean emoj, BaseViewHolder helper) {
        SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
        TextViewFixTouchConsume tv_content = helper.getView(R.id.content);
        TextView tag_hot = helper.getView(R.id.tag_hot);
        tag_hot.getPaint().setFakeBoldText(true);
        TextView tag = helper.getView(R.id.tag);
        tag.getPaint().setFakeBoldText(true);
        // Clicks on the theme tag are reported through the adapter's child click listener.
        helper.addOnClickListener(R.id.tag);
        // All three headers are filled together from the content view's measurements, so checking
        // themeHeader alone is enough.
        if (themeHeader == null) {
            Resources res = mContext.getResources();
            themeHeader = AppTextUtils.getSpacesString(tv_content, res.getDimensionPixelOffset(R.dimen.tag_theme_space));
            hotHeader = AppTextUtils.getSpacesString(tv_content, res.getDimensionPixelOffset(R.dimen.tag_hot_space));
            hotThemeHeader = AppTextUtils.getSpacesString(tv_content, res.getDimensionPixelOffset(R.dimen.main_tag_hot_theme_space));
        }
        tag_hot.setVisibility(views >= 100L ? View.VISIBLE : View.GONE);
        String header = views >= 100L ? hotHeader : "";
        if (TextUtils.isEmpty(themeName)) {
            tag.setVisibility(View.GONE);
            mSpanBuilder.append(header + content);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(themeName);
            String header1 = views >= 100L ? hotThemeHeader : themeHeader;
            mSpanBuilder.append(header1 + content);
        }
        // Emoticon parsing runs only when the caller passes true, which convert does only for
        // recommendations with infoType 5.
        if (emoj) {
            EmoticonsUtils.buildFace(mContext, tv_content, mSpanBuilder);
        }
        tv_content.setText(mSpanBuilder);
    }
}
