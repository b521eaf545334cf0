/*
 * Binds a mixed feed into one list with three row kinds. Types 1 and 2 share a post layout with a
 * nine-grid of images, and type 3 uses a news layout. For post rows, convert calls setNoticeView,
 * setContextText and setAttachView in turn on the same holder, and each of them reads the same
 * attachment list. The indent strings for the tag overlays are built once by
 * TextIndentUtils.createIndent from a view and a dimension, then cached in fields and reused for
 * every later row.
 */
package com.lanletia.linkage.adapter;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsBuilders;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.AttachFile;
import com.lanletia.linkage.api.entity.MultipleTypeEntity;
import com.lanletia.linkage.preview.ImagePreviewAdapter;
import com.lanletia.linkage.utils.DensityUtils;
import com.lanletia.linkage.utils.ListUtils;
import com.lanletia.linkage.utils.TextIndentUtils;
import com.lanletia.linkage.utils.TimeFormatter;
import com.lanletia.linkage.widget.RemoteImageView;
import com.lanletia.linkage.widget.TextViewFixTouchConsume;
import com.lanletia.ninegrid.ImageInfo;
import com.lanletia.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<MultipleTypeEntity, BaseViewHolder> {
    /**
     * Cached indent prefixes, each null until first needed, that push text past a tag view shown
     * at its start; once built they are kept for the adapter's lifetime.
     */
    private String newsHeader;
    private String hotHeader;
    private String themeHeader;
    private String hotThemeHeader;

    public MultipleItemQuickAdapter(List<MultipleTypeEntity> data) {
        super(data);

        // Types 1 and 2 share one layout, so a recycled holder may come from either type, and the
        // helpers below set every view they touch on each bind.
        addItemType(1, R.layout.item_main_multi);
        addItemType(2, R.layout.item_main_multi);
        addItemType(3,R.layout.item_main_news_information);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleTypeEntity item) {
        // Reset on every bind; only a type 1 row whose infoType is 5 turns on emoticon rendering
        // for the content.
        boolean showEmo = false;

        switch (helper.getItemViewType()) {
            case 1:
            case 2:
                NineGridView nineGridView = helper.getView(R.id.nineGrid);
                helper.setText(R.id.tv_notice_time, TimeFormatter.formatDate(item.publishTime));
                helper.setText(R.id.tv_type,item.itemTypeName);
                if (item.getItemType() == 1) {
                    setNoticeView(item.mRecomment.title,item.mRecomment.imgAttachFiles, item.mRecomment.infoType, helper);
                    if (item.mRecomment.infoType == 5) {
                        showEmo = true;
                    }
                    setContextText(item.mRecomment.views, item.mRecomment.themeContentName, item.mRecomment.contentText, showEmo,helper);
                    setAttachView(item.mRecomment.imgAttachFiles,item.mRecomment.infoType, nineGridView);
                } else if (item.getItemType() == 2) {
                    // Type 2 rows pass a null title and infoType 0, so setNoticeView always hides
                    // the title and gives the content two lines.
                    setNoticeView(null,  item.mInformation.imgAttachFiles, 0, helper);
                    setContextText(item.mInformation.information.views,item.mInformation.themeContentName, item.mInformation.information.contentText, false, helper);
                    setAttachView(item.mInformation.imgAttachFiles, 0, nineGridView);
                }
                break;
            case 3:
                RemoteImageView imageView = helper.getView(R.id.news_image);
                TextView title = helper.getView(R.id.news_information);
                TextView urgent = helper.getView(R.id.news_tag);
                TextView tv_type = helper.getView(R.id.tv_type);
                TextView times = helper.getView(R.id.news_time);
                times.setText(TimeFormatter.formatDate(item.publishTime));
                String imageUrl = item.mNewsInformation.newsInformation.thumbnailUrl;
                if (TextUtils.isEmpty(imageUrl)){
                    imageView.setImageResource(R.drawable.icon_default_user_head);
                }else {
                    imageView.setImageUri(imageUrl);
                }
                // Built from the first bound row's tag view and the w92 dimension, then reused for
                // every later news row.
                if (newsHeader == null) {
                    newsHeader = TextIndentUtils.createIndent(urgent, mContext.getResources().getDimensionPixelOffset(R.dimen.w92));
                }
                // State 2 shows the urgent tag and prefixes the title with newsHeader, so the
                // title text starts after the tag; other states hide the tag and use the bare
                // title.
                if (item.mNewsInformation.newsInformation.state == 2) {
                    urgent.setVisibility(View.VISIBLE);
                    urgent.setText(R.string.urgent);
                    title.setText(newsHeader + item.mNewsInformation.newsInformation.title);
                } else {
                    urgent.setVisibility(View.GONE);
                    title.setText(item.mNewsInformation.newsInformation.title);
                }
                tv_type.setText(item.itemTypeName);
                break;
            default:
                break;
        }
    }
/**
 * 若news_image没有数据则减少占用空间
 *
 * */
private void setNoticeView(String title,ArrayList<AttachFile> thumbnailUrl, int infoType, BaseViewHolder helper){
    // All views are looked up again on each bind, because a recycled holder keeps whatever
    // visibility and line count the previous row left.
    RemoteImageView imageView = helper.getView(R.id.news_image);
    TextView titleView = helper.getView(R.id.title);
    TextViewFixTouchConsume content = helper.getView(R.id.content);
    View left = helper.getView(R.id.left_linear);
    View rl_layout = helper.getView(R.id.rl_right);
    // A null or empty list counts as zero thumbnails.
    int size = ListUtils.isEmpty(thumbnailUrl) ? 0 : thumbnailUrl.size();
    // The title is hidden when it is empty or the infoType is 0 or 5, and the content then gets
    // two lines. Otherwise the content gets one line under a visible title. The left panel hidden
    // here is set again by the thumbnail check below in every case.
    if(TextUtils.isEmpty(title) || infoType == 0 || infoType == 5){
        content.setMaxLines(2);
        titleView.setVisibility(View.GONE);
    }else {
        content.setMaxLines(1);
        left.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }
    // The minimum height follows whether this row shows a thumbnail, using the same size rule as
    // the check below.
    if (size >= 1 && size < 3) {
        rl_layout.setMinimumHeight(DensityUtils.dp2px(mContext, 75.0F));
    } else {
        rl_layout.setMinimumHeight(0);
    }
    // One or two thumbnails show a single image on the left; zero, or three or more, hide it,
    // because setAttachView fills the nine-grid only from three attachments upward.
    if (size >= 3 || size < 1) {
        left.setVisibility(View.GONE);
    } else {
        left.setVisibility(View.VISIBLE);
        // Picks one thumbnail at random on each bind, so with two files nextInt(2) yields index 0
        // or 1, and the same row may show a different image when it is rebound.
        Random random = new Random();
        int i = random.nextInt(thumbnailUrl.size());
        imageView.setImageUri(thumbnailUrl.get(i).thumbnailImgUrl);
    }
}

    /**
     * Builds the grid images only when there are at least three attachments, the opposite range of
     * the single thumbnail in setNoticeView. Each bind sets a new ImagePreviewAdapter, which
     * replaces whatever a recycled holder showed before.
     */
    private void setAttachView(ArrayList<AttachFile>thumbnailUrl,int infoType,NineGridView nineGridView){
        // Only infoTypes 0, 1, 4 and 5 fill the grid adapter. Other types get an empty adapter.
        if (infoType == 0 || infoType == 5 || infoType == 4 || infoType == 1) {
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            if (thumbnailUrl != null && thumbnailUrl.size() >= 3) {
                for (AttachFile u : thumbnailUrl) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(u.thumbnailImgUrl);
                    // The physical file name goes along with the thumbnail URL for use by the
                    // preview.
                    info.setOriginalName(u.physicsFullFileName);
                    imageInfo.add(info);
                }
            }
            ImagePreviewAdapter previewAdapter = new ImagePreviewAdapter(mContext, imageInfo, false);
            nineGridView.setAdapter(previewAdapter);
        } else {
            nineGridView.setAdapter(new ImagePreviewAdapter(mContext, new ArrayList<ImageInfo>(), false));
        }
    }

    /**
     * Chooses the prefix from which tags show: views of 100 or more show the hot tag, and a
     * non-empty themeContentName shows the theme tag. For example, 150 views with a theme gives
     * hotThemeHeader, 150 views without a theme gives hotHeader, and 20 views without a theme
     * gives no prefix.
     */
    private void setContextText(long views, String themeContentName, String text, boolean showEmo, BaseViewHolder helper) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        TextViewFixTouchConsume textView = helper.getView(R.id.content);
        TextView tagHot = helper.getView(R.id.tag_hot);
        tagHot.getPaint().setFakeBoldText(true);
        TextView tag = helper.getView(R.id.tag);
        tag.getPaint().setFakeBoldText(true);
        // Clicks on the theme tag are routed to the adapter's child click listener.
        helper.addOnClickListener(R.id.tag);
        // All three headers are built together, keyed on themeHeader alone, and measured against
        // this row's content view.
        if (themeHeader == null) {
            Resources resources = mContext.getResources();
            themeHeader = TextIndentUtils.createIndent(textView, resources.getDimensionPixelOffset(R.dimen.tag_theme_space));
            hotHeader = TextIndentUtils.createIndent(textView, resources.getDimensionPixelOffset(R.dimen.tag_hot_space));
            hotThemeHeader = TextIndentUtils.createIndent(textView, resources.getDimensionPixelOffset(R.dimen.main_tag_hot_theme_space));
        }
        tagHot.setVisibility(views >= 100 ? View.VISIBLE : View.GONE);
        String hot = views >= 100 ? hotHeader : "";
        if (TextUtils.isEmpty(themeContentName)) {
            tag.setVisibility(View.GONE);
            builder.append(hot + text);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(themeContentName);
            String emp = views >= 100 ? hotThemeHeader : themeHeader;
            builder.append(emp + text);
        }
        // Emoticons are applied to the builder before it is set on the view, so the view receives
        // the already processed text.
        if (showEmo) {
            EmoticonsBuilders.showEmoticons(mContext, textView, builder);
        }
        textView.setText(builder);
    }
}
