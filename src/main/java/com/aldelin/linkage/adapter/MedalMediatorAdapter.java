/*
 * Binds mediator cards showing the user's avatar, name, phone, address with company, dispute type
 * and description, and forwards taps on the three action areas to one callback with an action
 * code. When the nested user is missing, convert shows an empty avatar and a blank name and phone,
 * and it skips null items. The callback is set through setBottonClickListener, and taps made while
 * it is unset are ignored.
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.StarMediator;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.widget.RemoteCircleImageView;

import java.util.List;

/**
 * 五星调解员信息item适配器
 */
public class MedalMediatorAdapter extends SimpleBaseQuickAdapter<StarMediator> {


    //调解员操作：打电话
    public static final int ACTION_PHONE = 1;
    //调解员操作：视频连线
    public static final int ACTION_VIDEO = 2;
    //调解员操作：调解预约
    public static final int ACTION_ADD = 3;

    /**
     * Read at tap time, so it can be set or replaced after rows are bound.
     */
    private BottonClickListener mBottonListener;
    private Activity mContext;

    public MedalMediatorAdapter(List<StarMediator> data, Activity context) {
        super(R.layout.item_medal_mediator, data);
        mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, StarMediator item) {

        // Null items are skipped, so nothing in such a row is rebound.
        if (item != null) {
            RemoteCircleImageView headImage = helper.getView(R.id.user_head);//用户头像
            TextView nameText = helper.getView(R.id.text_name);//用户姓名
            TextView phoneText = helper.getView(R.id.text_phone);//用户手机号
            TextView placeText = helper.getView(R.id.text_place);//地址和单位
            TextView disputeTypeText = helper.getView(R.id.text_dispute_type);//调解纠纷类型
            TextView contentText = helper.getView(R.id.text_content);//擅长描述
            LinearLayout orderPhoneLayout = helper.getView(R.id.layout_order_phone);//打电话
            LinearLayout orderVideoLayout = helper.getView(R.id.layout_order_video);//视频连线
            LinearLayout orderMediationLayout = helper.getView(R.id.layout_order_mediation);//调解预约
            UserBasicInfo user = item.user;
            // Without a user, the avatar, name and phone are cleared so a reused row shows nothing
            // from its earlier item.
            if (user != null) {
                if (user.headerUrl != null) {
                    headImage.setImageUri(user.headerUrl);
                } else {
                    headImage.setImageUri(null);
                }
                nameText.setText(user.name);
                phoneText.setText(user.mobile);
            } else {
                headImage.setImageUri(null);
                nameText.setText("");
                phoneText.setText("");
            }
            // Address and company are joined with " | "; a null field appears as the text null
            // through string concatenation.
            placeText.setText(item.address + " | " + item.company);
            disputeTypeText.setText(item.majorTypeCname);
            contentText.setText(item.content);

            // Each listener captures this bind's item, so a tap reports the mediator that was
            // shown when the row was bound.
            orderPhoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBottonListener != null) {
                        mBottonListener.orderMediatorActionClick(item, ACTION_PHONE);
                    }
                }
            });
            orderVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBottonListener != null) {
                        mBottonListener.orderMediatorActionClick(item, ACTION_VIDEO);
                    }
                }
            });
            orderMediationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBottonListener != null) {
                        mBottonListener.orderMediatorActionClick(item, ACTION_ADD);
                    }
                }
            });
        }

    }


    public void setBottonClickListener(BottonClickListener clickListener) {
        this.mBottonListener = clickListener;
    }

    /**
     * 跟调解员操作相关的监听事件：包括【打电话】、【视频连线】、【调解预约】
     */
    public interface BottonClickListener {
        /**
         * action is one of ACTION_PHONE, ACTION_VIDEO or ACTION_ADD, chosen by which of the three
         * areas was tapped.
         */
        void orderMediatorActionClick(StarMediator item, int action);
    }
}
