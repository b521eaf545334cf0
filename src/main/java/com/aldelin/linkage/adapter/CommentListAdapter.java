/*
 * Fills listitem_comment rows with a comment's author, avatar, time and body. A certified badge
 * shows when certifiedType is above zero. An owner label shows when the author's nickname equals
 * the one given at construction. The body goes through setContent, which either shows emoticons
 * directly or builds a reply header with a colored nickname in the caller's builder. The builder
 * is reused for every row. Tapping the avatar opens the commenter's home page, using the Comment
 * stored as the avatar's tag.
 */
package com.aldelin.linkage.adapter;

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
import com.keyboard.utils.EmoticonsUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Comment;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.util.List;

public class CommentListAdapter extends SimpleBaseQuickAdapter<Comment> {
    /**
     * Supplied by the caller and shared by all rows; each reply row clears and refills it, so its
     * contents last only until the next bind.
     */
    private SpannableStringBuilder mBuilder;
    /**
     * Owner nickname; a comment whose cleaned nickname equals it shows the owner label.
     */
    private String bnickName;
    private ForegroundColorSpan mColorSpan;
    /**
     * 5 selects the topic owner text, and any other value selects the clue owner text.
     */
    private int mType;

    public CommentListAdapter(List<Comment> data, SpannableStringBuilder builder, String nickName, int type) {
        super(R.layout.listitem_comment, data);
        mBuilder = builder;
        bnickName = nickName;
        mType = type;
    }

    /**
     * With an empty replyNick the content is shown with emoticons only. Otherwise the header goes
     * before the content, and a span colors from one character before the nickname through its
     * end. For example, with the nickname at index 2 and length 3, characters 1 to 5 are colored.
     * The span is created on first need and reused for later rows.
     */
    public void setContent(TextView tv_content, String replyNick, String content) {

        if (TextUtils.isEmpty(replyNick)) {
            EmoticonsUtils.displayFace(mContext, tv_content, content, mBuilder);
        } else {
            if (mColorSpan == null) {
                mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
            }
            String header = mContext.getString(R.string.topic_reply_user, replyNick);
            int index = header.indexOf(replyNick);
            mBuilder.clear();
            mBuilder.append(header);
            mBuilder.append(content);

            mBuilder.setSpan(mColorSpan, index - 1, replyNick.length() + index,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            EmoticonsUtils.buildFace(mContext, tv_content, mBuilder);

            tv_content.setText(mBuilder);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment comment) {
        ImageView v_icon = helper.getView(R.id.v_icon);
        TextView name = helper.getView(R.id.comment_item_name);
        TextView time = helper.getView(R.id.comment_item_time);
        TextView reply = helper.getView(R.id.comment_item_reply);
        RemoteCircleImageView icon = helper.getView(R.id.comment_item_icon);
        TextView owner = helper.getView(R.id.conmet_item_icon);
        if (comment.commentType == 0) {
            // An empty nick makes setContent skip the reply header.
            setContent(reply, "", comment.contentText);
            time.setText(ServerTimeUtils.TimeToDisplay(Long.valueOf(comment.commentDate)));
        } else {
            setContent(reply, comment.replyNickName, comment.contentText);
            time.setText(ServerTimeUtils.TimeToDisplay(Long.valueOf(comment.replyDate)));
        }
        String nickName = comment.commentNickName;
        if (nickName != null) {
            if (nickName != null) {
                // Tabs, newlines and carriage returns are removed, and the cleaned name is written
                // back into the Comment. The name shown and the owner comparison below both use
                // it.
                nickName = nickName.replaceAll("[\\t\\n\\r]", "");
            }
            comment.commentNickName = nickName;
        }
        name.setText(comment.commentNickName);
        if (comment.commentHeaderUrl != null) {
            icon.setImageUri(comment.commentHeaderUrl);
        } else {
            icon.setImageResource(R.drawable.icon_default_user_head);
        }

        Long certifyType = comment.certifiedType;
        // A null or zero certifiedType hides the badge.
        if (certifyType != null && certifyType > 0) {
            v_icon.setVisibility(View.VISIBLE);
        } else {
            v_icon.setVisibility(View.GONE);
        }
        String conNickName = comment.commentNickName;
        // Both names must be non-empty, so two empty names never count as a match.
        if (!StringUtils.isEmpty(conNickName) && !StringUtils.isEmpty(bnickName) && conNickName.equals(bnickName)) {
            owner.setVisibility(View.VISIBLE);
        } else {
            owner.setVisibility(View.GONE);
        }
        // The label text is set whether or not the label is visible.
        if (mType == 5) {
            owner.setText(R.string.topic_ower);
        } else {
            owner.setText(R.string.clue_owner);
        }
        icon.setOnClickListener(userClick);
        // The tag carries the Comment to the shared userClick listener, so one listener serves
        // every row.
        icon.setTag(comment);
    }

    private View.OnClickListener userClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Comment comment = (Comment) v.getTag();
            // A view without a Comment tag does nothing. mContext must be an Activity for the cast
            // below.
            if (comment != null)
                UserHomePageActivity.start((Activity) mContext,
                        comment.commentUserId);
        }
    };

}
