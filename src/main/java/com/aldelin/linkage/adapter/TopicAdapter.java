/*
 * Binds TopicVo posts into the item_topic row for a topic list whose mode is fixed by listType.
 * convert resets every per-row view (divider, deleted overlay, pinned icon, theme label, counts,
 * certification icon, image grid), because recycled rows keep their old state. Each clickable
 * child is tagged with the adapter position and gets a listener from the
 * onItemChildViewClickListener, so the callback resolves the topic by position and must be set
 * before binding. Content text is built in a fresh builder per bind, with the theme prefix
 * computed once and reused.
 */
package com.aldelin.linkage.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsUtils;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.AttachFile;
import com.aldelin.linkage.api.entity.Topic;
import com.aldelin.linkage.api.entity.TopicVo;
import com.aldelin.linkage.preview.NineGridViewClickAdapter;
import com.aldelin.linkage.ui.fragment.SquareBaseListFragment;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.util.StringUtils;
import com.aldelin.ninegrid.ImageInfo;
import com.aldelin.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表显示
 */
public class TopicAdapter extends SimpleBaseQuickAdapter<TopicVo> {
    private int listType;// value:1：圈子话题，2：个人中心话题
    /**
     * Prefix put before the content when a topic has a theme; computed on the first bind from the
     * content view and R.dimen.tag_theme_space.
     */
    private String themeHeader;
    private onItemChildViewClickListener mOnItemChildViewClickListener;

    public TopicAdapter(List<TopicVo> data, int listType) {
        super(R.layout.item_topic, data);
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicVo topicVo) {
        // Created fresh for each bind, so no row shares spans with another.
        SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
        mSpanBuilder.clear();
        final View stick = helper.getView(R.id.iv_stick);
        final View rootView = helper.getView(R.id.root_view);
        final View divider = helper.getView(R.id.divider);
        final View transparentView = helper.getView(R.id.transparent);
        final RemoteCircleImageView userHead = helper.getView(R.id.user_head);
        final ImageView vIcon = helper.getView(R.id.v_icon);
        final TextView userName = helper.getView(R.id.title);
        final TextView content = helper.getView(R.id.content);
        final TextView tag = helper.getView(R.id.tag);
        tag.getPaint().setFakeBoldText(true);
        final TextView time = helper.getView(R.id.publish_time);
        final TextView commentCount = helper.getView(R.id.comment_num);
        final TextView praiseCount = helper.getView(R.id.praise_num);
        final View operationButton = helper.getView(R.id.operation_button);
        final NineGridView nineGridView = (NineGridView) helper.getView(R.id.nineGrid);


        int position = helper.getAdapterPosition();
        divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // A delState of 1 marks a deleted topic: the overlay is shown with its own listener. The
        // else branch also clears the listener, because the overlay view may be recycled from a
        // deleted row.
        if (topicVo.casualTalk.delState == 1) {
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setOnClickListener(mOnItemChildViewClickListener.onTransparentClickListener());
        } else {
            transparentView.setVisibility(View.GONE);
            transparentView.setOnClickListener(null);
        }
        // Every clickable child carries the adapter position as an Integer tag, unlike the search
        // adapters, which tag the item itself.
        transparentView.setTag(position);
        rootView.setTag(position);
        rootView.setOnClickListener(mOnItemChildViewClickListener.onItemClickListener());
        operationButton.setTag(position);
        operationButton.setOnClickListener(mOnItemChildViewClickListener.onOperationClickListener());
        Topic topic = topicVo.casualTalk;
        // The pinned icon needs topState exactly "1" and the public list type; the mine list never
        // shows it.
        if (!StringUtils.isEmpty(topic.topState) && topic.topState.equals("1") && listType == SquareBaseListFragment.LIST_TYPE_PUBLIC) {
            stick.setVisibility(View.VISIBLE);
        } else {
            stick.setVisibility(View.GONE);
        }

        userName.setText(topic.nickName);
        if (themeHeader == null) {
            themeHeader = AppTextUtils.getSpacesString(content, mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.tag_theme_space));
        }
        // When a theme is present the prefix is appended to the builder before the content text,
        // so the text starts after it; without a theme the content starts at once.
        if (TextUtils.isEmpty(topic.themeContentName)) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(topic.themeContentName);
            tag.setTag(position);
            tag.setOnClickListener(mOnItemChildViewClickListener.onThemeClickListener());
            mSpanBuilder.append(themeHeader);
        }
        mSpanBuilder.append(topic.contentText);
        EmoticonsUtils.buildFace(mContext, content, mSpanBuilder);
        content.setText(mSpanBuilder);
        time.setText(ServerTimeUtils.TimeToDisplay(topic.publishDate));
        commentCount.setText(String.valueOf(topic.commentNum));
        praiseCount.setText(String.valueOf(topic.praiseNum));
        // Any praiseState other than 0 marks the count as selected.
        if (topicVo.praiseState == 0) {
            praiseCount.setSelected(false);
        } else {
            praiseCount.setSelected(true);
        }
        praiseCount.setTag(position);
        praiseCount.setOnClickListener(mOnItemChildViewClickListener.onPraiseClickListener());
        if (topicVo.publishUserHeaderUrl != null) {
            userHead.setImageUri(topicVo.publishUserHeaderUrl);
        } else {
            userHead.setImageResource(R.drawable.icon_default_user_head);
        }
        // The certification icon first follows the topic's own certifiedType, above 0 showing it.
        if (topicVo.certifiedType>0){
            vIcon.setVisibility(View.VISIBLE);
        }else {
            vIcon.setVisibility(View.GONE);
        }

        // In the mine list the earlier choice is overridden by the logged-in app user's certified
        // type, whatever the item holds.
        if (listType == SquareBaseListFragment.LIST_TYPE_MINE){
            if (App.getApplication().getUser_2().getCertifiedType()>0){
                vIcon.setVisibility(View.VISIBLE);
            }else {
                vIcon.setVisibility(View.GONE);
            }
        }

        // One ImageInfo per attachment, thumbnail URL plus full-size URL. A null attachment list
        // gives an empty list, and a new grid adapter is set on every bind so old images never
        // carry over.
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        List<AttachFile> attachFiles = topicVo.imgAttachFiles;
        if (attachFiles != null) {
            for (AttachFile attachFile : attachFiles) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(attachFile.thumbnailImgUrl);
                info.setBigImageUrl(attachFile.physicsFullFileName);
                imageInfo.add(info);
            }
        }
        NineGridViewClickAdapter mInfoNicAdapter = new NineGridViewClickAdapter(mContext, imageInfo);
        nineGridView.setAdapter(mInfoNicAdapter);

        // The avatar's listener and position tag are set on every bind, like the other children.
        userHead.setOnClickListener(mOnItemChildViewClickListener.userClickListener());
        userHead.setTag(position);



    }

    public void setOnItemChildViewClickListener(onItemChildViewClickListener onItemChildViewClickListener) {
        mOnItemChildViewClickListener = onItemChildViewClickListener;
    }

    /**
     * Callback that builds the listeners for each child view; all of them are requested again on
     * every bind.
     */
    public interface onItemChildViewClickListener {

        public View.OnClickListener onItemClickListener();

        public View.OnClickListener onOperationClickListener();

        public View.OnClickListener onPraiseClickListener();

        public View.OnClickListener onTransparentClickListener();

        public View.OnClickListener onThemeClickListener();

        public View.OnClickListener userClickListener();
    }

}
