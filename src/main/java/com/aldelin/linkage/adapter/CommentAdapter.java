/*
 * Binds each Comment to an item_my_comment row with a time, a body that shows emoticons, and an
 * info line. Plain comments (commentType 0) show commentDate and their text as is. Other comments
 * show replyDate and go through setContent, which colors the replied-to nickname. One builder and
 * one color span are shared by all rows.
 */
package com.aldelin.linkage.adapter;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Comment;
import com.aldelin.linkage.util.ServerTimeUtils;

import java.util.List;


public class CommentAdapter extends SimpleBaseQuickAdapter<Comment> {

    /**
     * Created on the first convert call and then reused for every row.
     */
    private ForegroundColorSpan mColorSpan;
    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Picks the info-line label: 0 gives clue_source, 5 gives topic_source, and any other value
     * gives no label.
     */
    private int mInfoType;

    public CommentAdapter(List<Comment> data, int infoType) {
        super(R.layout.item_my_comment, data);
        mInfoType = infoType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        if (mColorSpan == null) {
            mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
        }
        TextView mCommenttext = helper.getView(R.id.content1);
        TextView mInfo = helper.getView(R.id.content2);
        TextView mTime = helper.getView(R.id.time);
        if (item.commentType == 0) {
            mTime.setText(ServerTimeUtils.TimeToDisplay(item.commentDate));
            EmoticonsUtils.displayFace(mContext, mCommenttext, item.contentText, mBuilder);
        } else {
            mTime.setText(ServerTimeUtils.TimeToDisplay(item.replyDate));
            setContent(mCommenttext, item.replyNickName, item.contentText);
        }

        // Empties whatever the body step left in the shared builder, so none of the body text ends
        // up in the info line.
        mBuilder.clear();

        String header = null;
        if (mInfoType == 0) {
            header = mContext.getString(R.string.clue_source);
        } else if (mInfoType == 5) {
            header = mContext.getString(R.string.topic_source);
        }
        if (!TextUtils.isEmpty(header)) {
            mBuilder.append(header);
            // Only the label, characters 0 to its length, is colored; the inforContent appended
            // after it stays plain.
            mBuilder.setSpan(mColorSpan, 0, header.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(item.inforContent)) {
            mBuilder.append(item.inforContent);
            // Emoticons in the info text are parsed only for type 5.
            if (mInfoType == 5) {
                EmoticonsUtils.buildFace(mContext, mInfo, mBuilder);
            }
        }

        mInfo.setText(mBuilder);
    }

    /**
     * An empty replyNick shows the text with emoticons only. Otherwise the formatted header goes
     * before the text and is colored from one character before the nickname to its end. For
     * example, a nickname at index 4 with length 3 colors characters 3 to 7.
     */
    private void setContent(TextView tv_content, String replyNick,
                            String content) {

        if (TextUtils.isEmpty(replyNick)) {
            EmoticonsUtils.displayFace(mContext, tv_content, content, mBuilder);
        } else {
            String header = mContext.getResources().getString(
                    R.string.topic_reply_user, replyNick);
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
}
