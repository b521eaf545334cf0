/*
 * Fills three-column rows of activity personnel with the organisation name, the user name and the
 * mobile number, left to right. A null item leaves the row's views untouched.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ActivityPersonnelbean;

import java.util.List;

public class PeopleNumberAdapter extends SimpleBaseQuickAdapter<ActivityPersonnelbean> {

    private Context mContext;

    public PeopleNumberAdapter(Context context, List<ActivityPersonnelbean> data) {
        super(R.layout.item_people_number, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityPersonnelbean item) {
        if (item != null) {
            TextView addressTv = helper.getView(R.id.tv_sheetRow1);
            TextView nameTv = helper.getView(R.id.tv_sheetRow2);
            TextView phoneTv = helper.getView(R.id.tv_sheetRow3);
            // The column ids tv_sheetRow1 to tv_sheetRow3 receive the organisation, the name and
            // the mobile respectively, despite the local variable names.
            addressTv.setText(item.getOrgName());
            nameTv.setText(item.getUserName());
            phoneTv.setText(item.getMobile());
        }
    }
}
