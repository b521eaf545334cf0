/*
 * Menu screen whose three text items open the service guide, online reporting or business query
 * screens. On creation, the status code dictionary is requested from SRAPI.getStatusCode and
 * stored in mStatusCodeList. The online reporting item forwards that list as the "statusCode"
 * extra. Both guide items open ServiceGuideOrgActivity and differ in the "moduleType" extra and in
 * whether the list is sent.
 */
package com.aldelin.linkage.ui.activity.onlineWorking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.PropertyDictResponse;
import com.aldelin.linkage.api.entity.PropertyDictSelect;
import com.aldelin.linkage.constant.CommConstant;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.api.ResponseListener;

import java.io.Serializable;
import java.util.List;

/**
 * 在线办理
 */

public class OnlineWorkingActivity extends ActionBarActivity implements View.OnClickListener {
    private TextView mServiceGuideTv, mOnlineReportingTv, mBusinessQueryTv;
    /**
     * Null until getStatusCode succeeds, so a tap on online reporting before then forwards null.
     */
    private List<PropertyDictSelect> mStatusCodeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_online_working);
        setTitle(getString(R.string.online_working));
        initView();
        // The request is made once per creation; on failure the list stays null and the error
        // message is toasted.
        initData();
    }

    private void initView() {
        mServiceGuideTv = (TextView) findViewById(R.id.tv_serviceGuide);
        mServiceGuideTv.setOnClickListener(this);
        mOnlineReportingTv = (TextView) findViewById(R.id.tv_onlineReporting);
        mOnlineReportingTv.setOnClickListener(this);
        mBusinessQueryTv = (TextView) findViewById(R.id.tv_businessQuery);
        mBusinessQueryTv.setOnClickListener(this);
    }

    private void initData() {
        SRAPI.getStatusCode(this, new ResponseListener<PropertyDictResponse>() {
            @Override
            public void onSuccess(PropertyDictResponse response) {
                if (response.isSuccess()) {
                    mStatusCodeList = response.response.getModule();
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Unlike the other screens here, super.onClick is not called, so only these three ids are
        // handled.
        switch (v.getId()) {
            case R.id.tv_serviceGuide:
                intent = new Intent(this, ServiceGuideOrgActivity.class);
                // Here putExtra is used directly. The reporting case builds a Bundle because it
                // also carries the list, and both end up in the intent's extras.
                intent.putExtra("moduleType", CommConstant.SERVICE_GUIDE);
                startActivity(intent);
                break;
            case R.id.tv_onlineReporting:
                intent = new Intent(this, ServiceGuideOrgActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("moduleType", CommConstant.ONLINE_REPORTING);
                // The cast needs the list's implementation to be Serializable; a null list is
                // stored as null.
                bundle.putSerializable("statusCode", (Serializable) mStatusCodeList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_businessQuery:
                // Business query is opened with no extras.
                startActivity(new Intent(this, BusinessQueryActivity.class));
                break;
        }
    }
}
