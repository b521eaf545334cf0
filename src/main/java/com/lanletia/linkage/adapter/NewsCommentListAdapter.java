/*
 * Binds the comment list of a news item. Each row shows an avatar that opens the commenter's home
 * page, a formatted nickname, a relative comment time, a certification badge, and the comment text
 * with the replied user's nickname highlighted. Both the row content and setContent share one
 * SpannableStringBuilder, which is cleared before each highlighted reply is built.
 */
package com.lanletia.linkage.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsBuilders;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.NewsMyComments;
import com.lanletia.linkage.ui.activity.NewsCommentsListActivity;
import com.lanletia.linkage.ui.activity.UserHomePageActivity;
import com.lanletia.linkage.utils.TimeFormatter;
import com.lanletia.linkage.widget.RemoteCircleImageView;
import com.lanletia.mobilelibrary.utils.StringUtils;

import java.util.List;

public class NewsCommentListAdapter extends SimpleBaseQuickAdapter<NewsMyComments> {
    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private ForegroundColorSpan mColorSpan;

    public NewsCommentListAdapter(List<NewsMyComments> datas) {
        super(R.layout.item_new_comment, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsMyComments item) {
        ImageView icon =  helper.getView(R.id.v_icon);
        TextView name = helper.getView(R.id.comment_item_name);
        TextView time = helper.getView(R.id.comment_item_time);
        TextView detail = helper.getView(R.id.comment_item_reply);
        RemoteCircleImageView circleImageView = helper.getView(R.id.comment_item_icon);
        View space = helper.getView(R.id.view_space);
        // The layout may lack view_space, so it is shown only when present.
        if (space != null) {
            space.setVisibility(View.VISIBLE);
        }

        // A comment of type 0 passes an empty name, so setContent shows plain text with no
        // highlight; any other type highlights replyNickName.
        if (item.commentType == 0) {
            time.setText(TimeFormatter.formatCommentTime(Long.valueOf(item.commentDate)));
            setContent(detail, "", item.contentText);
        } else {
            time.setText(TimeFormatter.formatCommentTime(Long.valueOf(item.replyDate)));
            setContent(detail, item.replyNickName, item.contentText);
        }
        // The formatted nickname is written back onto the item, so later binds of the same item
        // start from the already formatted value.
        String nckName = item.commentNickName;
        if (nckName != null) {
            nckName = StringUtils.formatNickName( nckName);
            item.commentNickName = nckName;
        }
        name.setText(nckName);
        if(item.commentHeaderUrl != null){
            circleImageView.setImageUri(item.commentHeaderUrl);
        }else {
            circleImageView.setImageResource(R.drawable.icon_default_user_head);
        }
        // The badge shows only for a non-null certifiedType greater than zero.
        Long num = item.certifiedType;
        if(num != null && num > 0){
            icon.setVisibility(View.VISIBLE);
        }else{
            icon.setVisibility(View.GONE);
        }
        // One shared listener serves every avatar; the row's item, stored as the view tag, tells
        // it which user was clicked.
        circleImageView.setOnClickListener(userClick);
        circleImageView.setTag(item);
    }

    /**
     * Reads the item from the clicked view's tag and opens that commenter's home page. The cast
     * requires this adapter's context to be a NewsCommentsListActivity, or the click throws
     * ClassCastException.
     */
    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NewsMyComments object = (NewsMyComments) view.getTag();
            if (object != null) {
                UserHomePageActivity.start((NewsCommentsListActivity) mContext, object.commentUserId);

            }
        }
    };


    /**
     * Public so callers can reuse it. The color span is created here on first need because convert
     * never creates it.
     */
    public void setContent(TextView view, String name, String text) {
        if (TextUtils.isEmpty(name)) {
            EmoticonsBuilders.showEmoticons(mContext, view, text, mBuilder);
        } else {
            if(mColorSpan == null){
                mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
            }
            // The highlight runs from one character before the name to its end; a name at index 6
            // with length 4 is colored from 5 to 10.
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
