/*
 * Binds TopicVo search results into the item_search_topic row and colours each match of userName
 * in the content text. convert adds the theme prefix before the scan, so the keyword search runs
 * over the prefixed string, and it reuses one builder field for the result. The row, theme label,
 * deleted overlay and avatar take their listeners from a
 * ClueSearchAdapter.onItemClueChildViewClickListener set through the setter, which must be present
 * before binding. Unlike TopicAdapter, the row, content and avatar carry the item itself as their
 * tag.
 */
package com.aldelin.linkage.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Topic;
import com.aldelin.linkage.api.entity.TopicVo;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.linkage.widget.TextViewFixTouchConsume;
import com.aldelin.mobilelibrary.util.TimeUtils;

import java.util.List;

public class TopicSearchAdapter extends SimpleBaseQuickAdapter<TopicVo> {
    /**
     * Computed once on the first bind from the content view and R.dimen.tag_theme_space, then
     * reused for every row.
     */
    private String themeHeader;
    private String userName;
    /**
     * Held per instance, so setting it on one adapter does not affect other adapters.
     */
    private ClueSearchAdapter.onItemClueChildViewClickListener mOnItemClueChildViewClickListener;

    /**
     * One builder reused by every bind; it is cleared before each row's content is rebuilt.
     */
    private SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();

    public TopicSearchAdapter(List<TopicVo> data, String userName) {
        super(R.layout.item_search_topic, data);
        this.userName = userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicVo item) {
        final View divider = helper.getView(R.id.divider);
        final TextView tag = (TextView) helper.getView(R.id.tag);
        final View rootView = helper.getView(R.id.root_view);
        final RemoteCircleImageView userHead = helper.getView(R.id.user_head);
        final ImageView vIcon = helper.getView(R.id.v_icon);
        final TextView userNametext = (TextView) helper.getView(R.id.title);
        final TextView time = (TextView) helper.getView(R.id.publish_time);
        final TextView contenttext = (TextView) helper.getView(R.id.content);
        final View transparentView = helper.getView(R.id.transparent);

        if (helper.getAdapterPosition() == 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        if (themeHeader == null) {
            themeHeader = AppTextUtils.getSpacesString(contenttext, mContext.getResources().getDimensionPixelOffset(R.dimen.tag_theme_space));
        }

        Topic topic = item.casualTalk;
        String content = topic.contentText;
        if (TextUtils.isEmpty(topic.themeContentName)) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(topic.themeContentName);
            // The theme label keeps the adapter position under R.id.position, while the row and
            // avatar below carry the item.
            tag.setTag(R.id.position, helper.getAdapterPosition());
            tag.setOnClickListener(mOnItemClueChildViewClickListener.onCluethemeClickListener());
            // The prefix goes in before the keyword scan, so highlight offsets are found in the
            // prefixed string.
            content = themeHeader + content;
        }
        // delState 1 shows the overlay for deleted topics; otherwise the listener is removed so a
        // recycled view does not keep it.
        if (item.casualTalk.delState == 1) {
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setOnClickListener(mOnItemClueChildViewClickListener.onClueTransparentClickListener());
        } else {
            transparentView.setVisibility(View.GONE);
            transparentView.setOnClickListener(null);
        }
        mSpanBuilder.clear();
        // The same splitting as the theme search adapter: for content "hi bob, bob" and name "bob"
        // it appends "hi bob" with [3,6) coloured, then ", bob" with [2,5) coloured, then the
        // empty rest. The isEmpty check stops an empty or null name from looping.
        while (!TextUtils.isEmpty(userName) && content.indexOf(userName) != -1) {
            SpannableStringBuilder tempspan = new SpannableStringBuilder(content.substring(0, content.indexOf(userName) + userName.length()));
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.btn_normal));
            tempspan.setSpan(span, content.indexOf(userName), content.indexOf(userName) + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpanBuilder.append(tempspan);
            content = content.substring(content.indexOf(userName) + userName.length());
        }
        mSpanBuilder.append(content);
        EmoticonsUtils.buildFace(mContext, contenttext, mSpanBuilder);
        contenttext.setText(mSpanBuilder);
        contenttext.setTag(item);
        // The link movement method lets spans in the content react to touches; the item is also
        // placed on the content view's tag.
        contenttext.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
        rootView.setTag(item);
        rootView.setOnClickListener(mOnItemClueChildViewClickListener.onClueItemClickListener());

        userNametext.setText(topic.nickName);
        // Publish time is shown to the minute with TimeUtils.parse and the pattern given.
        time.setText(TimeUtils.parse(topic.publishDate, "yyyy-MM-dd HH:mm"));
        if (item.publishUserHeaderUrl != null) {
            userHead.setImageUri(item.publishUserHeaderUrl);
        } else {
            userHead.setImageResource(R.drawable.icon_default_user_head);
        }
        userHead.setOnClickListener(mOnItemClueChildViewClickListener.onClueuserClickListener());
        userHead.setTag(item);
    }

    /**
     * Takes the listener type declared in ClueSearchAdapter, so the callback must implement that
     * interface.
     */
    public void setmOnItemClueChildViewClickListener(ClueSearchAdapter.onItemClueChildViewClickListener mOnItemClueChildViewClickListener) {
        this.mOnItemClueChildViewClickListener = mOnItemClueChildViewClickListener;
    }

    public interface onItemClueChildViewClickListener {
        public View.OnClickListener onClueItemClickListener();

        public View.OnClickListener onClueuserClickListener();

        public View.OnClickListener onClueTransparentClickListener();

        public View.OnClickListener onCluethemeClickListener();
    }

}
