/*
 * Binds comment thread rows: author avatar, name, certification badge, a timestamp down to the
 * second, and the comment or reply text with emoticons and a colored reply-to nickname. Each
 * avatar carries its comment as a tag, and the shared click listener reads that tag to open the
 * commenter's home page. A single SpannableStringBuilder is reused for all rows, so setContent
 * clears it before building reply text.
 */
package com.aldelin.linkage.adapter;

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
import com.aldelin.linkage.api.entity.NewsMyComments;
import com.aldelin.linkage.ui.activity.NewsCommentsListActivity;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.util.List;

public class NewsCommentListAdapter extends SimpleBaseQuickAdapter<NewsMyComments> {
    private ForegroundColorSpan mColorSpan;
    private SpannableStringBuilder mBuilder;

    public NewsCommentListAdapter(List<NewsMyComments> data) {
        super(R.layout.item_new_comment, data);
        mBuilder=new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsMyComments item) {
        ImageView v_icon = helper.getView(R.id.v_icon);
        TextView name = helper.getView(R.id.comment_item_name);
        TextView time = helper.getView(R.id.comment_item_time);
        TextView reply = helper.getView(R.id.comment_item_reply);
        RemoteCircleImageView icon = helper.getView(R.id.comment_item_icon);
        View spaceView = helper.getView(R.id.view_space);
        // getView yields null when the layout has no such view, so the spacer is checked first.
        if (spaceView != null) spaceView.setVisibility(View.VISIBLE);
        // Plain comments (type 0) pass an empty nickname, so setContent draws no reply header.
        if (item.commentType == 0L) {
            time.setText(ServerTimeUtils.TimeToDisplaySecond(item.commentDate));
            setContent(reply, "", item.contentText);
        } else {
            time.setText(ServerTimeUtils.TimeToDisplaySecond(item.replyDate));
            setContent(reply, item.replyNickName, item.contentText);
        }
        // The nickname goes through StringUtils.filterEnter, and the result is written back into
        // the item, so later binds see the same value.
        String nickName = item.commentNickName;
        if (nickName != null) {
            nickName = StringUtils.filterEnter(nickName);
            item.commentNickName = nickName;
        }
        name.setText(nickName);
        // Only a null URL falls back to the default head; an empty string is still passed to the
        // image view.
        if (item.commentHeaderUrl != null) {
            icon.setImageUri(item.commentHeaderUrl);
        } else {
            icon.setImageResource(R.drawable.icon_default_user_head);
        }
        // Only positive values show the badge.
        if (item.certifiedType > 0) {
            v_icon.setVisibility(View.VISIBLE);
        } else {
            v_icon.setVisibility(View.GONE);
        }
        icon.setOnClickListener(userClick);
        // The tag ties the avatar to this row's comment so that userClick can find the user id.
        icon.setTag(item);
    }

    public void setContent(TextView tv_content, String replyNick, String content) {
        if (TextUtils.isEmpty(replyNick)) {
            EmoticonsUtils.displayFace(mContext, tv_content, content, mBuilder);
        } else {
            if (mColorSpan == null) {
                mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
            }
            String header = mContext.getResources().getString(R.string.topic_reply_user, replyNick);
            int index = header.indexOf(replyNick);
            mBuilder.clear();
            mBuilder.append(header);
            mBuilder.append(content);
            // Colors one character before the nickname through its end. For example, a nickname of
            // length 4 at index 10 colors characters 9 up to 14.
            mBuilder.setSpan(mColorSpan, index - 1, replyNick.length() + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            EmoticonsUtils.buildFace(mContext, tv_content, mBuilder);
            tv_content.setText(mBuilder);
        }
    }

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewsMyComments comment = (NewsMyComments) v.getTag();
            if (comment != null) {
                // mContext is cast to NewsCommentsListActivity, so this only works when the
                // adapter was built with that activity; any other context makes the cast throw
                // ClassCastException.
                UserHomePageActivity.start((NewsCommentsListActivity) mContext, comment.commentUserId);
            }
        }
    };
}
