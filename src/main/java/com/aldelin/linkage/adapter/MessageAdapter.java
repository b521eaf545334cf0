package com.aldelin.linkage.adapter;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.MessageBean;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;

import java.util.List;

/**
 * 消息中心列表
 */
public class MessageAdapter extends SimpleBaseQuickAdapter<MessageBean> {

    /**
     * One builder is shared by all rows. It must be cleared before each reuse, or earlier text
     * leaks into the next row.
     */
    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private ForegroundColorSpan mColorSpan;

    private onItemChildViewClickListener mOnItemChildViewClickListener;

    public MessageAdapter(List<MessageBean> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {

        // Created once on first bind and reused. Each bind re-attaches the same span to the
        // cleared builder.
        if (mColorSpan == null) {
            mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color));
        }

        View divider = helper.getView(R.id.divider);
        RemoteCircleImageView header = helper.getView(R.id.user_head);
        View authentication = helper.getView(R.id.user_authentication);
        View unreadIcon = helper.getView(R.id.msg_unread_icon);
        TextView name = helper.getView(R.id.user_name);
        TextView date = helper.getView(R.id.time);
        TextView status = helper.getView(R.id.status);
        ImageView statusBG = helper.getView(R.id.status_bg);
        TextView content1 = helper.getView(R.id.content1);
        FrameLayout frameContent2 = helper.getView(R.id.frame_content2);
        TextView content2 = helper.getView(R.id.content2);

        // Only the first row shows the top divider.
        divider.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        header.setOnClickListener(null);
        header.setClickable(false);
        header.setTag(null);

        // Order matters: an ORG message counts as an official reply even if its infoType is
        // feedback.
        if (MessageBean.MESSAGE_TYPE_ORG.equals(item.messageType)) {//官方回复
            header.setImageResource(R.drawable.msgcenter_icon_office);
            authentication.setVisibility(View.GONE);
            name.setText(R.string.offical_reply);
            content1.setSelected(true);
            content1.setText(item.infoContent);
            frameContent2.setVisibility(View.VISIBLE);
            content2.setText(item.content);
            status.setVisibility(View.VISIBLE);
            statusBG.setVisibility(View.VISIBLE);
            statusBG.setImageResource(Information.getStateBGRes(item.infoState));
            status.setTextColor(ActivityCompat.getColor(mContext, Information.getStateColorRes(item.infoState)));
            status.setText(Information.getStateStringRes(item.infoState));
        } else if (MessageBean.MESSAGE_TYPE_SYSTEM.equals(item.messageType)
                || MessageBean.COMMENT_TYPE_FEEDBACK == item.infoType) {//系统通知
            header.setImageResource(R.drawable.clue_to_topic_notice);
            authentication.setVisibility(View.GONE);
            name.setText(R.string.system_message);
            content1.setSelected(false);
            content1.setText(item.content);
            // A non-positive informationId means there is no linked information, so the second
            // line is hidden.
            if (item.informationId <= 0) {
                frameContent2.setVisibility(View.GONE);
            } else {
                frameContent2.setVisibility(View.VISIBLE);
                content2.setText(item.infoContent);
            }
            status.setVisibility(View.GONE);
            statusBG.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(item.headerUrl)) {
                header.setImageResource(R.drawable.icon_default_user_head);
            } else {
                header.setImageUri(item.headerUrl);
            }
            if (item.certifiedType > 0) {
                authentication.setVisibility(View.VISIBLE);
            } else {
                authentication.setVisibility(View.GONE);
            }
            name.setText(item.nickName);
            content1.setSelected(false);

            EmoticonsUtils.displayFace(mContext, content1, item.content, mBuilder);
            // displayFace uses the builder as scratch. Without this clear, content1's text would
            // prefix content2.
            mBuilder.clear();

            String headers = null;
            // infoType 0 picks the clue_ prefixes and 5 the topic_ prefixes. Other types or
            // comment types get no prefix.
            if (item.infoType == 0) {
                if (item.commentType == MessageBean.COMMENT_TYPE_COMMENT) {
                    headers = mContext.getString(R.string.clue_reply_my_clue);
                } else if (item.commentType == MessageBean.COMMENT_TYPE_REPLY) {
                    headers = mContext.getString(R.string.clue_reply_my_comment);
                }
            } else if (item.infoType == 5) {
                if (item.commentType == MessageBean.COMMENT_TYPE_COMMENT) {
                    headers = mContext.getString(R.string.topic_reply_my_topic);
                } else if (item.commentType == MessageBean.COMMENT_TYPE_REPLY) {
                    headers = mContext.getString(R.string.topic_reply_my_comment);
                }
            }
            if (!TextUtils.isEmpty(headers)) {
                mBuilder.append(headers);
                // Colours only the prefix. For example, a 6-character prefix colours characters 0
                // to 5. EXCLUSIVE_EXCLUSIVE keeps the appended infoContent uncoloured.
                mBuilder.setSpan(mColorSpan, 0, headers.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mBuilder.append(item.infoContent);
            if (item.infoType == 5) {
                // Emoticons in content2 are rendered only for infoType 5.
                EmoticonsUtils.buildFace(mContext, content2, mBuilder);
            }

            frameContent2.setVisibility(View.VISIBLE);
            content2.setText(mBuilder);
            status.setVisibility(View.GONE);
            statusBG.setVisibility(View.GONE);


            // Only user rows set a header listener and tag. The listener object must be set before
            // binding, because it is dereferenced here and below without a null check.
            header.setOnClickListener(mOnItemChildViewClickListener.ouserClickListener());
            header.setTag(item);
        }


        date.setText(ServerTimeUtils.TimeToDisplay(item.createDate));
        // Only isRead equal to 1 counts as read. Any other value shows the unread dot.
        if (item.isRead == 1) {
            unreadIcon.setVisibility(View.GONE);
        } else {
            unreadIcon.setVisibility(View.VISIBLE);
        }

        // The row tag is the adapter position at bind time.
        helper.getConvertView().setTag(R.id.position, helper.getAdapterPosition());
        helper.getConvertView().setOnClickListener(mOnItemChildViewClickListener.onItemClickListener());

    }


    public void setOnItemChildViewClickListener(onItemChildViewClickListener itemChildViewClickListener) {
        this.mOnItemChildViewClickListener = itemChildViewClickListener;
    }

    public interface onItemChildViewClickListener {
        View.OnClickListener onItemClickListener();

        View.OnClickListener ouserClickListener();
    }
}
