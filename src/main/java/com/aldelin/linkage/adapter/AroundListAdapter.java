/*
 * Binds each InformationVo into a feed row showing the author, content, time, status, source and
 * distance from a reference point fixed at construction. Hot and theme tags are drawn over the
 * start of the content, so the content text is prefixed with blank space of matching width. Those
 * three prefixes are built once, from dimension resources, on the first bind and cached in fields.
 * The avatar click finds its item through a tag holding the InformationVo. The theme-tag and row
 * clicks find theirs through the adapter position stored under R.id.position, and both check login
 * before opening a screen.
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.ui.activity.ClueDetailActivity;
import com.aldelin.linkage.ui.activity.ClueThemeListActivity;
import com.aldelin.linkage.ui.activity.UserHomePageActivity;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.util.RangeUtil;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;

import java.util.List;

public class AroundListAdapter extends SimpleBaseQuickAdapter<InformationVo> {

    /**
     * All three prefixes are null until the first bound row with information; they are filled
     * together, so checking themeHeader alone is enough.
     */
    private String themeHeader;
    private String hotHeader;
    private String hotThemeHeader;

    /**
     * The reference point passed to RangeUtil.getDistance for every row; it is set only in the
     * constructor.
     */
    private double longitude;
    private double latitude;

    public AroundListAdapter(List<InformationVo> data, double longitude, double latitude) {
        super(R.layout.item_around_list, data);
        this.longitude = longitude;
        this.latitude = latitude;
    }

    private View.OnClickListener userClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row's InformationVo, set at the end of convert; a view without one is
            // ignored.
            InformationVo informationVo = (InformationVo) v.getTag();
            if (informationVo != null) {
                UserHomePageActivity.start((Activity) mContext, informationVo.information.publishUserId);
            }
        }
    };


    @Override
    protected void convert(BaseViewHolder helper, InformationVo informationVo) {

        View mRootView = helper.getView(R.id.root_view);
        RemoteCircleImageView mUserHead = helper.getView(R.id.user_head);
        ImageView mIcon = helper.getView(R.id.v_icon);
        TextView mUserName = helper.getView(R.id.title);
        TextView mContent = helper.getView(R.id.content);
        TextView hotTag = helper.getView(R.id.tag_hot);
        hotTag.getPaint().setFakeBoldText(true);

        TextView tag = helper.getView(R.id.tag);
        tag.getPaint().setFakeBoldText(true);
        TextView mTime = helper.getView(R.id.publish_time);
        TextView mStatus = helper.getView(R.id.status);
        ImageView statusBG = helper.getView(R.id.status_bg);
        View mDivider = helper.getView(R.id.divider);
        View mShadowBottom = helper.getView(R.id.shadow_bottom);
        TextView mFromAddress = helper.getView(R.id.from_address);
        TextView mAway = helper.getView(R.id.tv_away);
        int position = helper.getAdapterPosition();
        // Only the last row hides its divider and shows the bottom shadow, which keeps the list's
        // bottom edge distinct.
        mDivider.setVisibility((position == mData.size() - 1) ? View.GONE : View.VISIBLE);
        mShadowBottom.setVisibility((position == mData.size() - 1) ? View.VISIBLE : View.GONE);
        Information information = informationVo.information;
        if (information != null) {
            mUserName.setText(information.nickName);
            if (themeHeader == null) {
                Resources res = mContext.getResources();
                // Each prefix is a run of spaces sized to the pixel width of its overlaid tag, so
                // the text starts after the tag.
                themeHeader = AppTextUtils.getSpacesString(mContent, res.getDimensionPixelOffset(R.dimen.tag_theme_space));
                hotHeader = AppTextUtils.getSpacesString(mContent, res.getDimensionPixelOffset(R.dimen.tag_hot_space));
                hotThemeHeader = AppTextUtils.getSpacesString(mContent, res.getDimensionPixelOffset(R.dimen.tag_hot_theme_space));
            }

            // A post is hot at 100 or more views. For example, 100 views shows the hot tag with
            // the hot prefix, while 99 hides it and uses no prefix.
            hotTag.setVisibility(information.views >= 100 ? View.VISIBLE : View.GONE);
            String header = information.views >= 100 ? hotHeader : "";

            if (TextUtils.isEmpty(informationVo.themeContentName)) {
                mContent.setText(header + information.contentText);
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setText(informationVo.themeContentName);
                tag.setTag(R.id.position, position);
                tag.setOnClickListener(themeClick);
                // With a theme tag, the prefix must clear both tags when the post is hot, or just
                // the theme tag when it is not.
                header = information.views >= 100 ? hotThemeHeader : themeHeader;
                mContent.setText(header + information.contentText);
            }
            mTime.setText(ServerTimeUtils.TimeToDisplay(information.reSubmitDate));
            // The status background depends on both state and reSubmit, while the text colour and
            // label depend on state alone.
            statusBG.setImageResource(Information.getStateBGRes(information.state, information.reSubmit));
            mStatus.setTextColor(ActivityCompat.getColor(mContext, Information.getStateColorRes(information.state)));
            mStatus.setText(Information.getStateStringRes(information.state));
        }
        mRootView.setTag(R.id.position, position);
        mRootView.setOnClickListener(onItemClickListener);
        // Source 2 and source 3 each get their own origin label; any other source, or a row
        // without information, hides the label.
        if (information != null && information.infoSource == 2) {
            mFromAddress.setVisibility(View.VISIBLE);
            mFromAddress.setText(R.string.from_zhengwu);
        } else if (information != null && information.infoSource == 3) {
            mFromAddress.setVisibility(View.VISIBLE);
            mFromAddress.setText(R.string.from_aishang);
        } else {
            mFromAddress.setVisibility(View.GONE);
        }

        if (informationVo.publishUserHeaderUrl != null) {
            mUserHead.setImageUri(informationVo.publishUserHeaderUrl);
        } else {
            mUserHead.setImageResource(R.drawable.icon_default_user_head);
        }
        if (informationVo.certifiedType > 0) {
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
        if (information == null) {
            mAway.setText("");
        } else {
            // The distance is truncated to an int and read as metres. For example, 850 shows
            // "850m", and 1234 becomes 1.234 and shows "1.2km".
            int mRange = (int) RangeUtil.getDistance(longitude,latitude,information.baiduX,information.baiduY);
            if (mRange < 1000){
                mAway.setText(mRange+"m");
            }else {
                // String.format uses the default locale, so the decimal separator can differ
                // between devices.
                mAway.setText(String.format("%.1f",mRange*1.0/1000) + "km");
            }
        }
        mUserHead.setOnClickListener(userClick);
        // The tag is set on every bind, so the shared userClick always resolves to the item
        // currently in this row.
        mUserHead.setTag(informationVo);
    }

    private View.OnClickListener themeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in convert, so the row that was clicked is
            // looked up rather than captured.
            InformationVo informationVo = getItem((int) v.getTag(R.id.position));
            if (App.getApplication().getUser_2().checkLogin((Activity) mContext)) {
                ClueThemeListActivity.start((Activity) mContext, informationVo.information.themeContentId, informationVo.themeContentName,false);
            }
        }
    };

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Login is checked before the item is read, so a logged-out user is never sent to the
            // detail screen.
            if (App.getApplication().getUser_2().checkLogin((Activity) mContext)) {
                InformationVo vo = getItem((int) v.getTag(R.id.position));
                if (vo != null) {
                    ClueDetailActivity.launch((Activity) mContext, null, String.valueOf(vo.information.id), false, false, 0, 0,  false);
                }
            }
        }
    };
}
