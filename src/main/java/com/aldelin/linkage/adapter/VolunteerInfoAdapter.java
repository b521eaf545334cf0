/*
 * Lists a volunteer's service intentions, showing each item's schedule, time range, organization
 * and service type name. The constructor copies Constants.SERVICE_TYPES into an id-to-name map
 * once, and convert looks each item's service type up in that map.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.Constants;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ServiceType;
import com.aldelin.linkage.api.entity.VolunteeRintention;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolunteerInfoAdapter extends SimpleBaseQuickAdapter<VolunteeRintention> {

    /**
     * Filled only in the constructor, so service types loaded later are not seen; a duplicate id
     * keeps the last name.
     */
    private Map<String, String> serviceType = new HashMap<>();

    private Context mContext;

    public VolunteerInfoAdapter(List<VolunteeRintention> data, Context context) {
        super(R.layout.item_recruit_detail, data);
        mContext = context;
        if(Constants.SERVICE_TYPES != null){
            for (ServiceType type : Constants.SERVICE_TYPES) {
                serviceType.put(type.id, type.name);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, VolunteeRintention item) {
        if (item != null) {
            TextView timeTv = helper.getView(R.id.text_time);
            TextView timeDetailTv = helper.getView(R.id.text_time_detail);
            TextView locationTv = helper.getView(R.id.text_location);
            TextView serviceTypeTv = helper.getView(R.id.text_type);
            //每周星期
            if (item.getDateType() == 1) {
                // Weekday 7 is shown as Sunday; any other number is appended as is, so 3 gives the
                // weekly label ending in 3.
                int promiseDate = item.getPromiseDate();
                if (7 == promiseDate) {
                    timeTv.setText("每周星期日");
                } else {
                    timeTv.setText("每周星期" + promiseDate);
                }
                //每月号
            } else if (item.getDateType() == 2) {
                // Monthly schedule: day 15 gives 每月15号; a dateType other than 1 or 2 leaves the
                // time text untouched.
                timeTv.setText("每月" + item.getPromiseDate() + "号");
            }
            timeDetailTv.setText(item.getStartDate() + "-" + item.getEndDate());
            locationTv.setText(item.getorgName());
            // An id missing from the map yields null.
            serviceTypeTv.setText(serviceType.get(item.getServiceType()));
        }
    }
}
