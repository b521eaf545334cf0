/*
 * Binds the user's own comment rows. Each row shows the comment or reply text with emoticons, its
 * time, and a second line with the commented item's title behind a colored label. One
 * SpannableStringBuilder field is reused for every piece of text, so each use clears or overwrites
 * it before the next.
 */
package com.aldelin.linkage.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.NewsMyComments;
import com.aldelin.linkage.util.ServerTimeUtils;

import java.util.List;

public class NewsCommentAdapter extends SimpleBaseQuickAdapter<NewsMyComments> {
    private ForegroundColorSpan mColorSpan;
    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private int mInfoType = 1;

    public NewsCommentAdapter(List<NewsMyComments> data) {
        super(R.layout.item_my_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsMyComments item) {
        // The color span is created on the first bind because it needs mContext.
        if (mColorSpan == null) {
            mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
        }
        TextView mCommenttext = helper.getView(R.id.content1);
        TextView mInfo = helper.getView(R.id.content2);
        TextView mTime = helper.getView(R.id.time);
        // commentType 0 marks a plain comment dated by commentDate. Any other value is a reply
        // dated by replyDate, which may carry a reply-to nickname.
        if (item.commentType == 0L) {
            mTime.setText(ServerTimeUtils.TimeToDisplay(item.commentDate));
            EmoticonsUtils.displayFace(mContext, mCommenttext, item.contentText, mBuilder);
        } else {
            mTime.setText(ServerTimeUtils.TimeToDisplay(item.replyDate));
            setContent(mCommenttext, item.replyNickName, item.contentText);
        }
        // The comment line above may have used the shared builder, so it is cleared before the
        // second line is built.
        mBuilder.clear();
        String header = mContext.getString(R.string.news_commnets);
        if (!TextUtils.isEmpty(header)) {
            mBuilder.append(header);
            // The label color covers exactly the label's characters, from 0 to its length.
            mBuilder.setSpan(mColorSpan, 0, header.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(item.infoTitle)) {
            mBuilder.append(item.infoTitle);
            if (mInfoType == 5) {
                EmoticonsUtils.buildFace(mContext, mInfo, mBuilder);
            }
        }
        mInfo.setText(mBuilder);
    }

    /**
     * Without a reply nickname the content is shown with emoticons as it is; otherwise a reply
     * header built from the nickname goes in front of it.
     */
    private void setContent(TextView tv_content, String replyNick, String content) {
        if (TextUtils.isEmpty(replyNick)) {
            EmoticonsUtils.displayFace(mContext, tv_content, content, mBuilder);
        } else {
            String header = mContext.getResources().getString(R.string.topic_reply_user, replyNick);
            int index = header.indexOf(replyNick);
            mBuilder.clear();
            mBuilder.append(header);
            mBuilder.append(content);
            // The span starts one character before the nickname and ends right after it. For
            // example, a nickname of length 3 found at index 6 colors characters 5 up to 9.
            mBuilder.setSpan(mColorSpan, index - 1, replyNick.length() + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            EmoticonsUtils.buildFace(mContext, tv_content, mBuilder);
            tv_content.setText(mBuilder);
        }
    }

}
