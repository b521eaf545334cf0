/*
 * Shows one name per OnlineWorkingOrg row; the module type fixed at construction decides whether
 * the organisation name or the item name is displayed.
 */
package com.aldelin.linkage.adapter.onlineWorking;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.SimpleBaseQuickAdapter;
import com.aldelin.linkage.api.entity.onlineWorking.OnlineWorkingOrg;
import com.aldelin.linkage.constant.CommConstant;

import java.util.List;

public class ServiceGuideAdapter extends SimpleBaseQuickAdapter<OnlineWorkingOrg>{

    private int mModuleType;
    public ServiceGuideAdapter(int moduleType, List<OnlineWorkingOrg> data) {
        super(R.layout.item_service_guide, data);
        mModuleType = moduleType;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineWorkingOrg item) {
        // Null items leave the row unchanged.
        if (item != null){
            TextView orgName = helper.getView(R.id.tv_orgName);
            // Only SERVICE_GUIDE_ORG selects getName; every other module type, including unknown
            // values, shows getItemName.
            if(mModuleType == CommConstant.SERVICE_GUIDE_ORG){
                orgName.setText(item.getName());
            }else{
                orgName.setText(item.getItemName());
            }
        }
    }
}
