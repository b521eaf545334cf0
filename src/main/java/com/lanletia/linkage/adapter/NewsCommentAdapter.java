/*
 * Binds the user's comment list. content1 holds the comment text, or a reply with the replied
 * nickname in the theme color. content2 holds a colored prefix string followed by the commented
 * item's title. One SpannableStringBuilder and one color span are shared by every row, so each
 * step clears the builder before it appends.
 */
package com.lanletia.linkage.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsBuilders;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.NewsMyComments;
import com.lanletia.linkage.utils.TimeFormatter;

import java.util.List;

public class NewsCommentAdapter extends SimpleBaseQuickAdapter<NewsMyComments> {
    private int mInfoType = 1;
    /**
     * Shared by all rows and by setContent, so its contents are only valid until the next clear.
     */
    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private ForegroundColorSpan mColorSpan;

    public NewsCommentAdapter(List<NewsMyComments> datas) {
        super(R.layout.item_my_comment, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsMyComments item) {
        // Created on first bind, when mContext is available, and reused for every row after that.
        if (mColorSpan == null) {
            mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
        }
        TextView content1 = helper.getView(R.id.content1);
        TextView content2 = helper.getView(R.id.content2);
        TextView time = helper.getView(R.id.time);
        // commentType 0 shows the comment date and plain text. Any other type shows the reply date
        // and goes through setContent with the reply nickname.
        if (item.commentType == 0) {
            time.setText(TimeFormatter.formatDate(item.commentDate));
            EmoticonsBuilders.showEmoticons(mContext, content1, item.contentText, mBuilder);
        } else {
            time.setText(TimeFormatter.formatDate(item.replyDate));
            setContent(content1, item.replyNickName, item.contentText);
        }
        // Cleared here because the content1 step above may have left its own text in the shared
        // builder.
        mBuilder.clear();
        String news_commnets = mContext.getString(R.string.news_commnets);
        if(!TextUtils.isEmpty(news_commnets)){
            mBuilder.append(news_commnets);
            // The span covers only the prefix: a prefix of four characters is colored from 0 to 4.
            // EXCLUSIVE_EXCLUSIVE keeps the title appended after it from taking the color.
            mBuilder.setSpan(mColorSpan,0,news_commnets.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(item.infoTitle)) {
            mBuilder.append(item.infoTitle);
            if (mInfoType == 5) {
                EmoticonsBuilders.showEmoticons(mContext, content2, mBuilder);
            }
        }
        content2.setText(mBuilder);
    }

    /**
     * Formats the topic_reply_user string with the name and appends the text. It colors from one
     * character before the name's start to its end; a name found at index 5 with length 3 is
     * colored from 4 to 8.
     */
    private void setContent(TextView view, String name, String text) {
        if (TextUtils.isEmpty(name)) {
            EmoticonsBuilders.showEmoticons(mContext, view, text, mBuilder);
        } else {
            String value = mContext.getResources().getString(R.string.topic_reply_user, name);
            int index = value.indexOf(name); //name start index;
            mBuilder.clear();
            mBuilder.append(value);
            mBuilder.append(text);
            mBuilder.setSpan(mColorSpan, index - 1, index + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            EmoticonsBuilders.showEmoticons(mContext, view, mBuilder);
            view.setText(mBuilder);
        }
    }
}
