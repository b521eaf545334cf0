/*
 * Binds each Comment to a comment list row: a top-level comment shows its text and comment date,
 * and a reply shows a formatted reply-to line with a colored nickname before its text, plus the
 * reply date. Row text is built in one caller-supplied SpannableStringBuilder, which setContent
 * clears and refills for every row, so all bindings share it. The row also shows the avatar, a
 * certification badge, and an owner label when the commenter's nickname equals the constructor's
 * nickname.
 */
package com.lanletia.linkage.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.util.EmoticonsBuilders;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.Comment;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.ui.activity.UserHomePageActivity;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.mobilelibrary.util.StringUtils;

import java.util.List;

public class CommentListAdapter extends SimpleBaseQuickAdapter<Comment> {
    /**
     * Compared with each commenter's nickname to decide whether the owner label shows; if it is
     * null or empty, the label is hidden on every row.
     */
    private String bnickName;
    /**
     * Created on the first reply and then reused, so the color is looked up once.
     */
    private ForegroundColorSpan mColorSpan;
    /**
     * Only the value 5 matters: it selects the topic-owner label text, and any other value selects
     * the clue-owner text.
     */
    private int mType;
    private SpannableStringBuilder mBuilder;

    public CommentListAdapter(List<Comment> data, SpannableStringBuilder builder, String nickName, int type) {
        super(R.layout.listitem_comment, data);
        this.mBuilder = builder;
        this.bnickName = nickName;
        this.mType = type;
    }

    /**
     * With an empty or null nickname, the content goes straight to the emoticon helper; otherwise
     * the builder is rebuilt as the formatted reply string followed by the content.
     */
    public void setContent(TextView textView, String nickName, String content) {
        if (TextUtils.isEmpty(nickName)) {
            EmoticonsBuilders.setEmoticonText(mContext, textView, content, mBuilder);
        } else {
            if (mColorSpan == null) {
                mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
            }

            String reply = mContext.getString(R.string.topic_reply_user, nickName);
            // The color span starts one character before this index and ends at the end of the
            // nickname.
            int n = reply.indexOf(nickName);
            // Clearing is required because the builder still holds the previous row's text and
            // spans.
            mBuilder.clear();
            mBuilder.append(reply);
            mBuilder.append(content);
            mBuilder.setSpan(mColorSpan, n - 1, n + nickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            EmoticonsBuilders.applyEmoticonSpans(mContext, textView, mBuilder);
            textView.setText(mBuilder);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        ImageView icon = helper.getView(R.id.v_icon);
        TextView textName = helper.getView(R.id.comment_item_name);
        TextView textTime = helper.getView(R.id.comment_item_time);
        TextView textContent = helper.getView(R.id.comment_item_reply);
        RemoteCircleImageView iconView = helper.getView(R.id.comment_item_icon);
        TextView ower = helper.getView(R.id.conmet_item_icon);
        // Type 0 is treated as a top-level comment with no reply prefix; any other type is treated
        // as a reply.
        if (item.commentType == 0) {
            setContent(textContent, "", item.contentText);
            textTime.setText(TimeFormatter.formatTime(Long.valueOf(item.commentDate)));
        } else {
            setContent(textContent, item.replyNickName, item.contentText);
            textTime.setText(TimeFormatter.formatTime(Long.valueOf(item.replyDate)));
        }
        String nickName = item.commentNickName;
        // Strips tabs and line breaks on the model itself, so the cleaned name is what gets
        // displayed and compared with the owner nickname below.
        item.commentNickName = nickName != null ? item.commentNickName.replaceAll("[\\t\\n\\r]", "") : nickName;

        textName.setText(item.commentNickName);
        if (item.commentHeaderUrl != null) {
            iconView.setImageUri(item.commentHeaderUrl);
        } else {
            iconView.setImageResource(R.drawable.icon_default_user_head);
        }
        if (item.certifiedType == null || item.certifiedType <= 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
        }
        String commentNickName = item.commentNickName != null ? item.commentNickName.toString() : "";
        if (!StringUtils.isEmpty(commentNickName) && !StringUtils.isEmpty(bnickName) && commentNickName.equals(bnickName)) {
            ower.setVisibility(View.VISIBLE);
        } else {
            ower.setVisibility(View.GONE);
        }
        if (mType == 5) {
            ower.setText(R.string.topic_ower);
        } else {
            ower.setText(R.string.clue_owner);
        }
        // One shared listener serves every row; the tag tells it which comment was tapped.
        iconView.setOnClickListener(userClick);
        iconView.setTag(item);
    }

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Comment comment = (Comment) v.getTag();
            // Launching casts mContext to Activity, so the adapter must be attached to an Activity
            // context.
            if (comment != null)
                UserHomePageActivity.start((Activity) mContext, comment.commentUserId);
        }
    };
}
