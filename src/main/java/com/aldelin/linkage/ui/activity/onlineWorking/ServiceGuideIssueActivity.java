/*
 * Shows the issue list for one organization and opens the detail of a tapped item. onCreate reads
 * the organization code and module type from the launching intent, and initView wires the search
 * button and the list, then fires an unfiltered load. Each successful load, whether the first one
 * or a search, builds a new adapter over the list it stores in mWorkingOrgList. Tapping a row
 * looks that list up by position and fetches the item's detail. It then starts either the
 * service-guide detail screen or the online-reporting screen, chosen by the module type.
 */
package com.aldelin.linkage.ui.activity.onlineWorking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.onlineWorking.ServiceGuideAdapter;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.onlineWorking.OnlineWorkingOrg;
import com.aldelin.linkage.api.entity.onlineWorking.OrgResponse;
import com.aldelin.linkage.api.entity.onlineWorking.ServiceGuide;
import com.aldelin.linkage.api.entity.onlineWorking.ServiceGuideResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.constant.CommConstant;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;

import java.util.List;

public class ServiceGuideIssueActivity extends ActionBarActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private Button mSearchBtn;
    private EditText mSearchEdit;
    private RecyclerView mRecyclerView;
    /**
     * Organization code from the "code" extra, sent with every issue-list request; it stays null
     * if the launcher did not put it.
     */
    private String mOrgCode;
    /**
     * This is the same list handed to the current adapter, so the row position in onItemClick
     * indexes it directly; it is replaced wholesale on each successful load.
     */
    private List<OnlineWorkingOrg> mWorkingOrgList;
    private ServiceGuideAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the swipe-to-close that BaseActivity's onCreate has just enabled; it must come
        // after super.onCreate, or the base setup would switch it back on.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_service_guide);
        // Any module type other than SERVICE_GUIDE gets the online-reporting title; gotoNext makes
        // the same test to pick its destination.
        if(getIntent().getIntExtra("moduleType",0) == CommConstant.SERVICE_GUIDE){
            setTitle(getString(R.string.module_service_guide));
        }else{
            setTitle(getString(R.string.online_reporting));
        }
        mOrgCode = getIntent().getStringExtra("code");
        initView();
    }

    private void initView() {
        mSearchEdit = (EditText)findViewById(R.id.search);
        mSearchBtn = (Button)findViewById(R.id.btn_search);
        mSearchBtn.setOnClickListener(this);

        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        // A null keyword loads the organization's whole issue list before any search is made.
        loadData(null);
    }

    private void loadData(String issue) {
        SRAPI.getIssueList(this,issue,mOrgCode, new SimpleResponseListener<OrgResponse>() {
            @Override
            public void onSuccess(OrgResponse response) {
                // On failure the toast appears only while resumed, and the previous list and
                // adapter stay in place, so row taps still match the rows on screen.
                if(response.isSuccess()){
                    mWorkingOrgList = response.response.getModule();
                    mAdapter = new ServiceGuideAdapter(CommConstant.SERVICE_GUIDE_ISSUE,mWorkingOrgList);
                    mAdapter.setOnItemClickListener(ServiceGuideIssueActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                }else{
                    toastIfResumed(response.getErrorMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_search){
            // An empty box sends an empty string, not null, so a cleared search differs from the
            // first load's null keyword.
            loadData(mSearchEdit.getText().toString());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the activity's list rather than the adapter's data; both refer to the list set by
        // the last successful load.
        OnlineWorkingOrg workingOrg = mWorkingOrgList.get(position);
        gotoNext(workingOrg);
    }

    private void gotoNext(final OnlineWorkingOrg workingOrg){
        if(null != workingOrg){
            // The item id, version and update type of the tapped row identify the detail to fetch;
            // a null row does nothing.
            SRAPI.getIssueDetailed(this, workingOrg.getItemId(), workingOrg.getVersion(), workingOrg.getUpdateType(), new SimpleResponseListener<ServiceGuideResponse>() {
                @Override
                public void onSuccess(ServiceGuideResponse response) {
                    if (response.isSuccess()) {
                        ServiceGuide mServiceGuide = response.response.getModule();
                        // Re-reads the launch intent's module type. SERVICE_GUIDE opens the guide
                        // detail screen and anything else opens the online-reporting screen; both
                        // receive the row and the fetched guide under the same two keys.
                        if (getIntent().getIntExtra("moduleType", 0) == CommConstant.SERVICE_GUIDE) {
                            Intent intent = new Intent(ServiceGuideIssueActivity.this, ServiceGuideDetailedActivity.class);
                            intent.putExtra("OnlineWorkingOrg", workingOrg);
                            intent.putExtra("ServiceGuide", mServiceGuide);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ServiceGuideIssueActivity.this, OnlineReportingActivity.class);
                            intent.putExtra("OnlineWorkingOrg", workingOrg);
                            intent.putExtra("ServiceGuide", mServiceGuide);
                            startActivity(intent);
                        }
                    } else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }
            });
        }
    }
}
