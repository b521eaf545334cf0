/*
 * Binds open-government articles into rows showing title, release time, source and content, and
 * leaves click handling to the owner. setOnItemWidgetViewClickListener must be called before any
 * row is bound, since convert asks that listener for a handler without a null check. The content
 * view and a floor view are both tagged with the row's adapter position, so one shared handler can
 * read the tag to find the tapped row.
 */
package com.aldelin.linkage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.OpenGovernment;
import com.aldelin.linkage.api.entity.OpenGovernmentVo;
import com.aldelin.linkage.util.ServerTimeUtils;

import java.util.List;

public class GovernmentAdapter  extends SimpleBaseQuickAdapter<OpenGovernmentVo>{

    /**
     * Asked for a handler twice on every bind, once per view, so it may return either a shared
     * instance or a new one each time.
     */
    public interface onItemWidgetViewClickListener{
        View.OnClickListener onItemClickListener();
    }

    private onItemWidgetViewClickListener mItemWidgetViewClickListener;

    public GovernmentAdapter(List<OpenGovernmentVo> datas) {
        super(R.layout.item_opengovernment,datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenGovernmentVo item) {
        // Neither the item nor its openGovernment is null-checked, so both must be present.
        OpenGovernment openGovernment = item.openGovernment;

        TextView title = helper.getView(R.id.government_titleId);
        TextView govTimeText = helper.getView(R.id.government_timeTextId);
        TextView content = helper.getView(R.id.content);
        TextView sourceText = helper.getView(R.id.government_sourceTextId);
        View floorView = helper.getView(R.id.floor_view);

        title.setText(openGovernment.title);
        govTimeText.setText(ServerTimeUtils.TimeToDisplay(openGovernment.releaseTime));
        sourceText.setText(openGovernment.articleSource);
        content.setText(openGovernment.content);

        // The tag holds the adapter position at bind time, which the click handler can use to find
        // the tapped item.
        int position = helper.getAdapterPosition();
        content.setTag(position);

        content.setOnClickListener(mItemWidgetViewClickListener.onItemClickListener());
        floorView.setTag(position);
        floorView.setOnClickListener(mItemWidgetViewClickListener.onItemClickListener());
    }

    public void setOnItemWidgetViewClickListener(onItemWidgetViewClickListener itemWidgetViewClickListener){
        this.mItemWidgetViewClickListener = itemWidgetViewClickListener;
    }

}
