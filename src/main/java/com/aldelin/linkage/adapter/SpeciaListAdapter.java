/*
 * Fills each row of a specialist list with the head image, name, dispute type and content, then
 * hides the place, the phone and the phone and video booking areas. Each of the three booking
 * areas gets a click handler. The handler passes the row's Specialist and an ACTION_ constant to a
 * single optional BottonClickListener, set through setBottonClickListener.
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Specialist;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.widget.RemoteCircleImageView;

import java.util.List;

/**
 * 预约专家列表
 */
public class SpeciaListAdapter extends SimpleBaseQuickAdapter<Specialist> {
    private BottonClickListener mBottonListener;
    /**
     * These codes are sent with each click and tell the listener which area was tapped: phone,
     * video or the add booking area.
     */
    public static final int ACTION_PHONE = 1;
    public static final int ACTION_VIDEO = 2;
    public static final int ACTION_ADD = 3;

    public SpeciaListAdapter(List<Specialist> data, Activity context) {
        super(R.layout.item_medal_mediator, data);
        // Stores the activity in the base class's mContext field.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Specialist item) {
        if (item != null) {
            RemoteCircleImageView headImage = helper.getView(R.id.user_head);
            TextView nameText = helper.getView(R.id.text_name);
            TextView phoneText = helper.getView(R.id.text_phone);
            TextView placeText = helper.getView(R.id.text_place);
            TextView typeText = helper.getView(R.id.text_dispute_type);
            TextView disputeTypeText = helper.getView(R.id.text_dispute_type);
            TextView contentText = helper.getView(R.id.text_content);
            TextView addText = helper.getView(R.id.text_add);
            LinearLayout orderPhoneLayout = helper.getView(R.id.layout_order_phone);
            LinearLayout orderVideoLayout = helper.getView(R.id.layout_order_video);
            LinearLayout orderMediationLayout = helper.getView(R.id.layout_order_mediation);

            // The fixed booking label is set on every bind.
            addText.setText("预约咨询");
            UserBasicInfo user = item.user;
            // With a null user, the head image, name and phone are not touched on this bind. A
            // null headerUrl likewise leaves the image as it is.
            if (user != null){
                if (user.headerUrl != null) {
                    headImage.setImageUri(user.headerUrl);
                }
                nameText.setText(user.name);
                phoneText.setText(user.mobile);
            }

            // Built as "address | company", then hidden further down.
            placeText.setText(item.address + " | " + item.company);
            disputeTypeText.setText(item.majorTypeStr);
            typeText.setText(item.majorTypeCname);
            contentText.setText(item.content);

            // These views are hidden on every bind, so rows never show them, whatever text was set
            // above.
            placeText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            orderPhoneLayout.setVisibility(View.GONE);
            orderVideoLayout.setVisibility(View.GONE);
            //电话预约
            orderPhoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time. A click before setBottonClickListener is
                    // ignored, and a later setter call takes effect without rebinding.
                    if (mBottonListener != null)
                        mBottonListener.orderSpeciaActionClick(item, ACTION_PHONE);
                }
            });
            //视频预约
            orderVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler captures this bind's item, and rebinding replaces the handler,
                    // so a recycled view reports the row it now shows.
                    if (mBottonListener != null)
                        mBottonListener.orderSpeciaActionClick(item, ACTION_VIDEO);
                }
            });
            //添加预约
            orderMediationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBottonListener != null)
                        mBottonListener.orderSpeciaActionClick(item, ACTION_ADD);
                }
            });
        }
    }

    public void setBottonClickListener(BottonClickListener clickListener) {
        // Only one listener is held. A second call replaces the first, and passing null turns the
        // clicks off.
        mBottonListener = clickListener;
    }

    public interface BottonClickListener {
        void orderSpeciaActionClick(Specialist specialist, int action);
    }
}
