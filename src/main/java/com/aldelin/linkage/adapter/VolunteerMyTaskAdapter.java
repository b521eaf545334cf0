/*
 * Shows the current user's volunteer tasks, one ActivityPersonnelbean per row, displaying only the
 * title.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ActivityPersonnelbean;

import java.util.List;

/**
 * REMARKS:我的任务列表
 */
public class VolunteerMyTaskAdapter extends SimpleBaseQuickAdapter<ActivityPersonnelbean> {
    private Context mContext;

    public VolunteerMyTaskAdapter(Context context, List<ActivityPersonnelbean> data) {
        super(R.layout.item_volunteer_my_task, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityPersonnelbean item) {
        // A null item is bound without setting any text.
        if (item != null) {
            TextView titleBtn = helper.getView(R.id.content_text);

            titleBtn.setText(item.getTitle());

        }
    }
}
