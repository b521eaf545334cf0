/*
 * Binds each OpenGovernmentVo to an item_opengovernment row by copying the wrapped
 * OpenGovernment's title, formatted release time, source and content into the row's text views.
 * Taps on the content text and on the bottom view go to a listener obtained from the
 * ItemWidgetViewClickListener set through setOnItemWidgetViewClickListener. convert calls that
 * listener without a null check, so it must be set before any row is bound.
 */
package com.lanletia.linkage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.OpenGovernment;
import com.lanletia.linkage.api.entity.OpenGovernmentVo;
import com.lanletia.linkage.util.TimeFormatter;

import java.util.List;

public class GovernmentAdapter extends SimpleBaseQuickAdapter<OpenGovernmentVo> {
    public GovernmentAdapter(List<OpenGovernmentVo> mData) {
        super(R.layout.item_opengovernment, mData);
    }
    /**
     * Null until setOnItemWidgetViewClickListener runs, and convert dereferences it for every row.
     */
    private ItemWidgetViewClickListener mItemWidgetViewClickListener;
    @Override
    protected void convert(BaseViewHolder helper, OpenGovernmentVo item) {
        OpenGovernment opengovernment = item.openGovernment;

        TextView titleTextView    = helper.getView(R.id.government_titleId);
        TextView timeTextView     = helper.getView(R.id.government_timeTextId);
        TextView contentTextView  = helper.getView(R.id.content);
        TextView sourceTextView   = helper.getView(R.id.government_sourceTextId);
        View bottomView           = helper.getView(R.id.floor_view);

        titleTextView.setText(opengovernment.title);
        timeTextView.setText(TimeFormatter.formatTime(opengovernment.releaseTime));
        sourceTextView.setText(opengovernment.articleSource);
        contentTextView.setText(opengovernment.content);

        // The adapter position is stored as an Integer tag on both clickable views, so one shared
        // listener can read the tag back to tell which row was tapped.
        int position = helper.getAdapterPosition();
        contentTextView.setTag(position);
        contentTextView.setOnClickListener(mItemWidgetViewClickListener.onItemClickListener());

        bottomView.setTag(position);
        bottomView.setOnClickListener(mItemWidgetViewClickListener.onItemClickListener());

    }
    public void setOnItemWidgetViewClickListener(GovernmentAdapter.ItemWidgetViewClickListener mItemWidgetViewClickListener) {
        this.mItemWidgetViewClickListener = mItemWidgetViewClickListener;
    }

    /**
     * convert calls onItemClickListener twice per bind, once for the content view and once for the
     * bottom view.
     */
    public interface ItemWidgetViewClickListener {
        View.OnClickListener onItemClickListener();
    }


}
