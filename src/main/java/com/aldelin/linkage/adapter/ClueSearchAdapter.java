/*
 * Binds search-result clue items to item_search_clue rows and colours every occurrence of the
 * search keyword in the content text. convert fills each row and wires clicks to handlers from the
 * onItemClueChildViewClickListener, which must be set before the first bind; the row and avatar
 * are tagged with the InformationVo itself rather than a position. setUserName changes the keyword
 * used by later binds.
 */
package com.aldelin.linkage.adapter;

import android.content.res.Resources;
import android.support.v4.app.ActivityCompat;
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
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.linkage.widget.RemoteCircleImageView;
import com.aldelin.mobilelibrary.util.TimeUtils;

import java.util.List;

public class ClueSearchAdapter extends SimpleBaseQuickAdapter<InformationVo> {

    /**
     * Held per instance, so setting it on one adapter does not affect other adapters.
     */
    private onItemClueChildViewClickListener mOnItemClueChildViewClickListener;

    /**
     * Search keyword to highlight; null or empty turns highlighting off. Matching is
     * case-sensitive, through indexOf.
     */
    private String userName;
    /**
     * One builder reused by every bind and cleared at its start.
     */
    private SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();

    /**
     * Padding prefixes for the content text, computed once on the first bind and reused for all
     * rows.
     */
    private String themeHeader;
    private String hotHeader;
    private String hotThemeHeader;

    public ClueSearchAdapter(List<InformationVo> data, String userName) {
        super(R.layout.item_search_clue, data);
        this.userName = userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationVo informationVo) {
        TextView fromAddressTv = helper.getView(R.id.from_address);
        View divider = helper.getView(R.id.divider);
        TextView theme_flag = helper.getView(R.id.tag);
        theme_flag.getPaint().setFakeBoldText(true);
        TextView hostTag = helper.getView(R.id.tag_hot);
        hostTag.getPaint().setFakeBoldText(true);
        View transparent = helper.getView(R.id.transparent);
        View root_view = helper.getView(R.id.root_view);
        RemoteCircleImageView user_head = helper.getView(R.id.user_head);
        ImageView v_icon = helper.getView(R.id.v_icon);
        TextView title = helper.getView(R.id.title);
        TextView publish_time = helper.getView(R.id.publish_time);
        TextView status = helper.getView(R.id.status);
        ImageView status_bg = helper.getView(R.id.status_bg);
        TextView content = helper.getView(R.id.content);

        if (helper.getAdapterPosition() == 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        // Tagged with the item itself, so the click handler gets the InformationVo directly.
        root_view.setTag(informationVo);
        root_view.setOnClickListener(mOnItemClueChildViewClickListener.onClueItemClickListener());

        Information information = informationVo.information;
        String informationContentText = informationVo.information.contentText;
        if (themeHeader == null) {
            Resources resources = mContext.getResources();
            themeHeader = AppTextUtils.getSpacesString(content, resources.getDimensionPixelOffset(R.dimen.tag_theme_space));
            hotHeader = AppTextUtils.getSpacesString(content, resources.getDimensionPixelOffset(R.dimen.tag_hot_space));
            hotThemeHeader = AppTextUtils.getSpacesString(content, resources.getDimensionPixelOffset(R.dimen.tag_hot_theme_space));
        }
        hostTag.setVisibility(information.views >= 100 ? View.VISIBLE : View.GONE);
        String temp = information.views >= 100 ? hotHeader : "";

        // Same prefix choice as the clue list: hotThemeHeader for a theme with 100 or more views,
        // themeHeader for a theme alone, hotHeader for 100 or more views alone, otherwise none.
        // The prefix becomes part of the text searched for the keyword.
        if (TextUtils.isEmpty(informationVo.themeContentName)) {
            theme_flag.setVisibility(View.GONE);
            informationContentText = temp + informationContentText;
        } else {
            theme_flag.setVisibility(View.VISIBLE);
            theme_flag.setText(informationVo.themeContentName);
            // The theme tag holds the position under R.id.position, not as the plain tag the row
            // and avatar use.
            theme_flag.setTag(R.id.position, helper.getAdapterPosition());
            theme_flag.setOnClickListener(mOnItemClueChildViewClickListener.onCluethemeClickListener());

            temp = informationVo.information.views >= 100 ? hotThemeHeader : themeHeader;
            informationContentText = temp + informationContentText;

        }

        mSpanBuilder.clear();
        // 高亮内容中出现的关键字
        while (!TextUtils.isEmpty(userName) && informationContentText.indexOf(userName) != -1) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
                    informationContentText.substring(
                            0, informationContentText.indexOf(userName) + userName
                                    .length()));
            spanBuilder.setSpan(new ForegroundColorSpan(mContext
                            .getResources().getColor(R.color.btn_normal)), informationContentText.indexOf(userName),
                    informationContentText.indexOf(userName) + userName
                            .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpanBuilder.append(spanBuilder);
            informationContentText = informationContentText
                    .substring(informationContentText.indexOf(userName) + userName
                            .length());
        }
        mSpanBuilder.append(informationContentText);
        EmoticonsUtils.buildFace(mContext, content, mSpanBuilder);
        content.setText(mSpanBuilder);

        title.setText(information.nickName);
        publish_time.setText(TimeUtils.parse(information.reSubmitDate, "yyyy-MM-dd HH:mm"));

        status_bg.setImageResource(Information.getStateBGRes(information.state, information.reSubmit));
        status.setTextColor(ActivityCompat.getColor(mContext, Information.getStateColorRes(information.state, information.reSubmit)));
        status.setText(Information.getStateStringRes(information.state, information.reSubmit));

        if (information.infoSource == 2) {
            fromAddressTv.setVisibility(View.VISIBLE);
            fromAddressTv.setText(R.string.from_zhengwu);
        } else if (information.infoSource == 3) {
            fromAddressTv.setVisibility(View.VISIBLE);
            fromAddressTv.setText(R.string.from_aishang);
        } else {
            fromAddressTv.setVisibility(View.GONE);
        }


        if (informationVo.publishUserHeaderUrl != null) {
            user_head.setImageUri(informationVo.publishUserHeaderUrl);
        } else {
            user_head.setImageResource(R.drawable.icon_default_user_head);
        }

        // Overlay for delState 1 rows; clearing the listener otherwise stops a recycled holder
        // from keeping the last item's handler.
        if (informationVo.information.delState == 1) {
            transparent.setVisibility(View.VISIBLE);
            transparent.setOnClickListener(mOnItemClueChildViewClickListener.onClueTransparentClickListener());
        } else {
            transparent.setVisibility(View.GONE);
            transparent.setOnClickListener(null);
        }
        // The avatar is tagged with the item, like the row.
        user_head.setOnClickListener(mOnItemClueChildViewClickListener.onClueuserClickListener());
        user_head.setTag(informationVo);

    }

    public void setmOnItemClueChildViewClickListener(onItemClueChildViewClickListener itemClueChildViewClickListener) {
        mOnItemClueChildViewClickListener = itemClueChildViewClickListener;
    }

    public interface onItemClueChildViewClickListener {
        View.OnClickListener onClueItemClickListener();

        View.OnClickListener onClueuserClickListener();

        View.OnClickListener onCluethemeClickListener();

        View.OnClickListener onClueTransparentClickListener();
    }

}
