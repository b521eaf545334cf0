/*
 * Renders message-center rows in three forms: official replies, system or feedback notices, and
 * user comments. Official replies show a status badge derived from the linked information's state.
 * Comment rows build a second line that starts with a colored "replied to my …" prefix. A single
 * SpannableStringBuilder and a lazily created color span are shared across all binds. The whole
 * row reports taps, with its position, to onItemClickListener, and only comment rows make the head
 * image clickable through ouserClickListener. Both callbacks come from the listener set through
 * setOnItemChildViewClickListener, which convert uses without a null check, so it must be set
 * before binding.
 */
package com.lanletia.linkage.adapter;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.Information;
import com.lanletia.linkage.api.entity.MessageBean;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.widget.RemoteCircleImageView;

import java.util.List;

public class MessageAdapter extends SimpleBaseQuickAdapter<MessageBean> {
    /**
     * One builder is reused for every row; it is cleared after displayFace uses it, before the
     * second-line text is assembled in it.
     */
    private SpannableStringBuilder mBuilder;
    public MessageAdapter(List<MessageBean> data) {
        super(R.layout.item_message, data);
        mBuilder = new SpannableStringBuilder();
    }
    private MessageItemChildViewClickListener mOnItemChildViewClickListener;
    /**
     * Created on the first bind and then reused, so each row applies the same span object to the
     * builder.
     */
    private ForegroundColorSpan mColorSpan;
    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {

        if (mColorSpan == null) {
            mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.theme_color));
        }

        View divider = helper.getView(R.id.divider);

        RemoteCircleImageView head = helper.getView(R.id.user_head);
        View userAuthenticationView = helper.getView(R.id.user_authentication);
        View msgUnreadIcon = helper.getView(R.id.msg_unread_icon);
        TextView userNameTV = helper.getView(R.id.user_name);
        TextView time = helper.getView(R.id.time);
        TextView statusTextView = helper.getView(R.id.status);
        ImageView statusBgImageView = helper.getView(R.id.status_bg);
        TextView content1TextView = helper.getView(R.id.content1);
        FrameLayout content2FrameLayout = helper.getView(R.id.frame_content2);
        TextView content2TextView = helper.getView(R.id.content2);

        // 第一项显示分割线
        boolean isFirst = helper.getAdapterPosition() == 0;
        divider.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        // Recycled rows may come from a comment row; the head's listener, clickability and tag are
        // reset here, and only the comment branch sets them again.
        head.setOnClickListener(null);
        // setOnClickListener(null) makes the view clickable; without this the head would swallow
        // taps meant for the row.
        head.setClickable(false);
        head.setTag(null);

        // Branches are checked in order: organization messages, then system messages or
        // feedback-type information, and everything else is treated as a user comment.
        if (MessageBean.MESSAGE_TYPE_ORG.equals(item.messageType)) {
            head.setImageResource(R.drawable.msgcenter_icon_office);
            userAuthenticationView.setVisibility(View.GONE);
            userNameTV.setText(R.string.offical_reply);
            // Selection is set to true only here; the other branches set it to false so recycled
            // rows do not keep it.
            content1TextView.setSelected(true);
            content1TextView.setText(item.infoContent);
            content2FrameLayout.setVisibility(View.VISIBLE);
            content2TextView.setText(item.content);
            statusTextView.setVisibility(View.VISIBLE);
            statusBgImageView.setVisibility(View.VISIBLE);
            // The badge background, text color and label are all looked up from infoState through
            // Information's helpers.
            statusBgImageView.setImageResource(Information.getStateBGRes(item.infoState));
            statusTextView.setTextColor(ActivityCompat.getColor(mContext, Information.getStateColorRes(item.infoState)));
            statusTextView.setText(Information.getStateStringRes(item.infoState));
        } else if (MessageBean.MESSAGE_TYPE_SYSTEM.equals(item.messageType) || MessageBean.COMMENT_TYPE_FEEDBACK == item.infoType) {
            head.setImageResource(R.drawable.clue_to_topic_notice);
            userAuthenticationView.setVisibility(View.GONE);
            userNameTV.setText(R.string.system_message);
            content1TextView.setSelected(false);
            content1TextView.setText(item.content);
            // The second line is hidden when no linked information exists, meaning an
            // informationId of 0 or less.
            if (item.informationId <= 0) {
                content2FrameLayout.setVisibility(View.GONE);
            } else {
                content2FrameLayout.setVisibility(View.VISIBLE);
                content2TextView.setText(item.infoContent);
            }
            statusTextView.setVisibility(View.GONE);
            statusBgImageView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(item.headerUrl)) {
                head.setImageResource(R.drawable.icon_default_user_head);
            } else {
                head.setImageUri(item.headerUrl);
            }
            if (item.certifiedType > 0) {
                userAuthenticationView.setVisibility(View.VISIBLE);
            } else {
                userAuthenticationView.setVisibility(View.GONE);
            }
            userNameTV.setText(item.nickName);
            content1TextView.setSelected(false);
            // displayFace renders the comment with emoticons and uses mBuilder as its buffer; the
            // clear right after it starts the second line from empty.
            com.keyboard.utils.EmoticonsUtils.displayFace(mContext, content1TextView,item.content,mBuilder);
            mBuilder.clear();

            // A prefix is chosen only for infoType 0 (clue) and infoType 5 (topic) combined with
            // the comment or reply type; any other combination leaves cmdTips null and adds no
            // prefix.
            String cmdTips = null;
            if(item.infoType == 0){
                if(item.commentType == MessageBean.COMMENT_TYPE_COMMENT){
                    cmdTips = mContext.getString(R.string.clue_reply_my_clue);
                }else if(item.commentType == MessageBean.COMMENT_TYPE_REPLY){
                    cmdTips = mContext.getString(R.string.clue_reply_my_comment);
                }
            }else if(item.infoType == 5){
                if(item.commentType == MessageBean.COMMENT_TYPE_COMMENT){
                    cmdTips = mContext.getString(R.string.topic_reply_my_topic);
                }else if(item.commentType == MessageBean.COMMENT_TYPE_REPLY){
                    cmdTips = mContext.getString(R.string.topic_reply_my_comment);
                }
            }
            if(!TextUtils.isEmpty(cmdTips)){
                mBuilder.append(cmdTips);
                // Only the prefix is colored: a 6-character prefix spans characters 0 to 6, and
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing over the infoContent appended
                // right after it.
                mBuilder.setSpan(mColorSpan, 0, cmdTips.length(),SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mBuilder.append(item.infoContent);

            if(item.infoType == 5){
                // Only topic messages (infoType 5) have emoticons parsed in the second line.
                com.keyboard.utils.EmoticonsUtils.buildFace(mContext, content2TextView,mBuilder);
            }

            content2FrameLayout.setVisibility(View.VISIBLE);
            content2TextView.setText(mBuilder);

            statusTextView.setVisibility(View.GONE);
            statusBgImageView.setVisibility(View.GONE);

            // Only comment rows make the head clickable, tagged with the message so the listener
            // knows whose profile was tapped.
            head.setOnClickListener(mOnItemChildViewClickListener.ouserClickListener());
            head.setTag(item);
        }

        time.setText(TimeFormatter.formatTime(item.createDate));
        // The unread marker shows for any isRead value other than 1.
        if (item.isRead == 1) {
            msgUnreadIcon.setVisibility(View.GONE);
        } else {
            msgUnreadIcon.setVisibility(View.VISIBLE);
        }
        // The position is stored under R.id.position on the row's root view, where the item
        // listener reads it back.
        helper.getConvertView().setTag(R.id.position,helper.getAdapterPosition());
        helper.getConvertView().setOnClickListener(mOnItemChildViewClickListener.onItemClickListener());
    }

    public void setOnItemChildViewClickListener(MessageItemChildViewClickListener mOnItemChildViewClickListener) {
        this.mOnItemChildViewClickListener = mOnItemChildViewClickListener;
    }

    public interface MessageItemChildViewClickListener {
        View.OnClickListener ouserClickListener();
        View.OnClickListener onItemClickListener();
    }
}
