/*
 * Binds each InformationVo search result into the item_clue_address_search row: content text with
 * optional theme and hot labels, the address with every match of userName coloured, and the
 * resubmit time. convert runs per row, reads the three prefix strings computed lazily on the first
 * bind, and reuses one builder field for the address. Click handling is delegated: the
 * onItemChildViewClickListener set through the setter hands out the listeners for the whole row
 * and the theme label, so it must be set before the first bind.
 */
package com.aldelin.linkage.adapter;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.keyboard.utils.EmoticonsUtils;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.Information;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.util.AppTextUtils;
import com.aldelin.mobilelibrary.util.TimeUtils;

import java.util.List;

public class ThemeSearchAdapter extends SimpleBaseQuickAdapter<InformationVo> {

    private onItemChildViewClickListener mOnItemChildViewClickListener;
    /**
     * Prefixes put in front of the content text, one per label combination (theme only, hot only,
     * hot and theme); they are computed together on the first bind and reused afterwards.
     */
    private String themeHeader;
    private String hotHeader;
    private String hotThemeHeader;
    /**
     * Search keyword highlighted in the address; setUserName replaces it for later binds.
     */
    private String userName;
    /**
     * Shared by every bind and cleared at the start of the address step, so each row builds its
     * address from scratch.
     */
    private SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();

    public ThemeSearchAdapter(List<InformationVo> data, String userName) {
        super(R.layout.item_clue_address_search, data);
        this.userName = userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationVo item) {
        final View divider = helper.getView(R.id.divider);
        final TextView tag = helper.getView(R.id.tag);
        tag.getPaint().setFakeBoldText(true);
        final TextView hotTag = helper.getView(R.id.tag_hot);
        hotTag.getPaint().setFakeBoldText(true);
        final View rootView = helper.getView(R.id.root_view);
        final TextView time = (TextView) helper.getView(R.id.publish_time);
        final TextView contentext = (TextView) helper.getView(R.id.content);
        final TextView addresstext = (TextView) helper.getView(R.id.address);

        // Only the first adapter position shows the divider, and recycled rows are reset to GONE.
        if (helper.getAdapterPosition() == 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        rootView.setTag(item);
        // The row's tag is the bound item, so the item-click listener can read the InformationVo
        // from the clicked view.
        rootView.setOnClickListener(mOnItemChildViewClickListener.onItemClickListener());

        Information information = item.information;
        String content = information.contentText;
        // Each prefix is derived from the content view and a pixel offset taken from dimension
        // resources.
        if (themeHeader == null) {
            Resources res = mContext.getResources();
            themeHeader = AppTextUtils.getSpacesString(contentext,
                    res.getDimensionPixelOffset(R.dimen.tag_theme_space));
            hotHeader = AppTextUtils.getSpacesString(
                    contentext, res.getDimensionPixelOffset(R.dimen.tag_hot_space));
            hotThemeHeader = AppTextUtils.getSpacesString(
                    contentext, res.getDimensionPixelOffset(R.dimen.tag_hot_theme_space));
        }
        // The hot label appears from 100 views upward: 100 shows it, 99 hides it. Without a theme
        // the prefix is hotHeader or "".
        hotTag.setVisibility(information.views >= 100 ? View.VISIBLE : View.GONE);
        String header = information.views >= 100 ? hotHeader : "";
        if (TextUtils.isEmpty(item.themeContentName)) {
            tag.setVisibility(View.GONE);
            content = header + content;
            contentext.setText(content);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(item.themeContentName);
            // The theme label's tag stores the adapter position under R.id.position for the
            // theme-click listener.
            tag.setTag(R.id.position, helper.getAdapterPosition());
            tag.setOnClickListener(mOnItemChildViewClickListener.onThemeClickListener());
            // With a theme the prefix is hotThemeHeader when the item also counts as hot,
            // otherwise themeHeader.
            header = item.information.views >= 100 ? hotThemeHeader : themeHeader;
            content = header + content;
            contentext.setText(content);
        }

        String address = information.address;
        mSpanBuilder.clear();
        // Each pass appends the text up to and including the next match, colours only the match,
        // then continues on the rest. For address "AbcXbc" and name "bc" it appends "Abc" with
        // [1,3) coloured, then "Xbc" with [1,3) coloured, leaving "". The isEmpty check also
        // covers null; with an empty name indexOf would return 0 and the rest would never shrink.
        while (!TextUtils.isEmpty(userName) && address.indexOf(userName) != -1) {
            SpannableStringBuilder tempspan = new SpannableStringBuilder(address.substring(0, address.indexOf(userName) + userName.length()));
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.btn_normal));
            tempspan.setSpan(span, address.indexOf(userName), address.indexOf(userName) + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpanBuilder.append(tempspan);
            address = address.substring(address.indexOf(userName) + userName.length());
        }
        // Whatever follows the last match, or the whole address when nothing matches, is appended
        // uncoloured.
        mSpanBuilder.append(address);
        EmoticonsUtils.buildFace(mContext, contentext, mSpanBuilder);
        addresstext.setText(mSpanBuilder);
        time.setText(TimeUtils.parse(information.reSubmitDate, "yyyy-MM-dd HH:mm"));
    }

    public void setOnItemChildViewClickListener(onItemChildViewClickListener onItemChildViewClickListener) {
        mOnItemChildViewClickListener = onItemChildViewClickListener;
    }


    /**
     * Supplies the row and theme listeners; both are requested again on every bind.
     */
    public interface onItemChildViewClickListener {
        public View.OnClickListener onItemClickListener();

        public View.OnClickListener onThemeClickListener();
    }
}
