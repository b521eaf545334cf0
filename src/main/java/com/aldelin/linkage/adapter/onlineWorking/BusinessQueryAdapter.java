/*
 * Binds each BusinessQuery entity to one row of the item_business_query layout, copying eight of
 * its text fields unchanged into the row's TextViews. The base adapter takes the layout and the
 * data list, and the list calls convert once for each bound row.
 */
package com.aldelin.linkage.adapter.onlineWorking;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.SimpleBaseQuickAdapter;
import com.aldelin.linkage.api.entity.onlineWorking.BusinessQuery;

import java.util.List;

public class BusinessQueryAdapter extends SimpleBaseQuickAdapter<BusinessQuery>{

    public BusinessQueryAdapter(List<BusinessQuery> data) {
        super(R.layout.item_business_query, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessQuery item) {
        // A null item leaves the row's views untouched rather than clearing them, so a reused row
        // keeps its earlier text.
        if (item != null){
            TextView applySubject = helper.getView(R.id.tv_applySubject);
            TextView receiveNumber = helper.getView(R.id.tv_receiveNumber);
            TextView sendTime = helper.getView(R.id.tv_sendTime);
            TextView handleDept = helper.getView(R.id.tv_handleDept);
            TextView opinion = helper.getView(R.id.tv_opinion);
            TextView currentNode = helper.getView(R.id.tv_currentNode);
            TextView receiveTime = helper.getView(R.id.tv_receiveTime);
            TextView userName = helper.getView(R.id.tv_userName);
            TextView payStatus = helper.getView(R.id.tv_payStatus);


            // Values are set exactly as received, with no date formatting, unlike
            // MyBusinessAdapter.
            applySubject.setText(item.APPLY_SUBJECT);
            receiveNumber.setText(item.RECEIVE_NUMBER);
            sendTime.setText(item.SEND_TIME);
            handleDept.setText(item.HANDLE_DEPT_NAM);
            opinion.setText(item.OPINION);
            currentNode.setText(item.CURRENT_NODE_NAME);
            receiveTime.setText(item.RECEIVE_TIME);
            userName.setText(item.USER_NAME);
        }
    }
}
