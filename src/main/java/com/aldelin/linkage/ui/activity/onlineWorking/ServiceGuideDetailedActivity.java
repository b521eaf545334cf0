/*
 * Shows the service guide for one item, with header fields from the ServiceGuide's item info and
 * five collapsible sections toggled by tapping their titles. All data comes from the
 * "OnlineWorkingOrg" and "ServiceGuide" intent extras, and nothing is fetched here. Four sections
 * are RecyclerViews whose adapter is rebuilt from the matching ServiceGuide list each time they
 * open. The info section is a LinearLayout filled once in initData. The reporting button forwards
 * both extras unchanged to OnlineReportingActivity.
 */
package com.aldelin.linkage.ui.activity.onlineWorking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.onlineWorking.ServiceGuideDetailAdapter;
import com.aldelin.linkage.api.entity.onlineWorking.OnlineWorkingOrg;
import com.aldelin.linkage.api.entity.onlineWorking.ServiceGuide;
import com.aldelin.linkage.api.entity.onlineWorking.ServiceGuideDetail;
import com.aldelin.linkage.constant.CommConstant;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.WrapContentLinearLayoutManager;

/**
 * 服务指南详情页面
 */

public class ServiceGuideDetailedActivity extends ActionBarActivity implements View.OnClickListener{
    private TextView mIssueNameText;
    private TextView mIssueCodeText;
    private TextView mIssueName;
    private TextView mServiceObjectText;
    private TextView mOrgNameText;
    private TextView mLawTimeText;
    private TextView mAgreeTimeText;
    private TextView mInfoText;
    private TextView mApplyConditionText;
    private TextView mMaterialText;
    private TextView mHandlingProcessText;
    private TextView mLawText;
    private Button mReportingBtn;
    private LinearLayout mInfoLayout;
    private RecyclerView mApplyConditionRecView;
    private RecyclerView mMaterialRecView;
    private RecyclerView mHandlingProcessRecView;
    private RecyclerView mLawRecView;
    /**
     * One field shared by all four sections and overwritten whenever any of them opens. Each
     * RecyclerView keeps the adapter it was given, so this field holds only the most recently
     * built one.
     */
    private ServiceGuideDetailAdapter mAdapter;
    /**
     * Org item from the intent; its item name is the page heading.
     */
    private OnlineWorkingOrg mWorkingOrg;
    /**
     * Source of the header fields and the four section lists; it is never reassigned after
     * onCreate.
     */
    private ServiceGuide mServiceGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setTitle(getString(R.string.module_service_guide));
        setContentView(R.layout.activity_service_guide_detailed);
        // "OnlineWorkingOrg" must be present, because initData dereferences it. "ServiceGuide" may
        // be null, in which case the sections open with no rows.
        mWorkingOrg = (OnlineWorkingOrg) getIntent().getSerializableExtra("OnlineWorkingOrg");
        mServiceGuide = (ServiceGuide) getIntent().getSerializableExtra("ServiceGuide");
        // initView must come before initOnClickListener and initData, since both use the views it
        // binds.
        initView();
        initOnClickListener();
        initData();
    }

    private void initView() {
        mIssueNameText = (TextView) findViewById(R.id.tv_issueName);
        mIssueCodeText = (TextView) findViewById(R.id.issueCode);
        mIssueName = (TextView) findViewById(R.id.issueName);
        mServiceObjectText = (TextView) findViewById(R.id.tv_serviceObject);
        mOrgNameText = (TextView) findViewById(R.id.tv_orgName);
        mLawTimeText = (TextView) findViewById(R.id.tv_lawTime);
        mAgreeTimeText = (TextView) findViewById(R.id.tv_agreeTime);
        mInfoText = (TextView) findViewById(R.id.tv_info);
        mApplyConditionText = (TextView) findViewById(R.id.tv_applyCondition);
        mMaterialText = (TextView) findViewById(R.id.tv_material);
        mHandlingProcessText = (TextView) findViewById(R.id.tv_handlingProcess);
        mLawText = (TextView) findViewById(R.id.tv_law);
        mReportingBtn = (Button) findViewById(R.id.btn_reporting);
        mInfoLayout = (LinearLayout) findViewById(R.id.ll_info);
        mApplyConditionRecView = (RecyclerView) findViewById(R.id.rv_applyCondition);
        mMaterialRecView = (RecyclerView) findViewById(R.id.rv_material);
        mHandlingProcessRecView = (RecyclerView) findViewById(R.id.rv_handlingProcess);
        mLawRecView = (RecyclerView) findViewById(R.id.rv_law);

        // Layout manager and divider are set once here. Opening a section later only swaps the
        // adapter, so dividers are not stacked on repeated taps.
        mApplyConditionRecView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mApplyConditionRecView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mMaterialRecView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mMaterialRecView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mHandlingProcessRecView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mHandlingProcessRecView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mLawRecView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mLawRecView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initOnClickListener() {
        mInfoText.setOnClickListener(this);
        mApplyConditionText.setOnClickListener(this);
        mLawText.setOnClickListener(this);
        mHandlingProcessText.setOnClickListener(this);
        mMaterialText.setOnClickListener(this);
        mReportingBtn.setOnClickListener(this);
    }

    private void initData() {
        // The heading comes from the org, while mIssueName below comes from the guide's item info,
        // so the two can differ.
        mIssueNameText.setText(mWorkingOrg.getItemName());
        if (mServiceGuide != null) {
            ServiceGuideDetail itemInfo = mServiceGuide.getItemInfo();
            // With no guide or no item info, the header fields keep whatever the layout defines.
            if (itemInfo != null) {
                mIssueCodeText.setText(itemInfo.getItemCode());
                mIssueName.setText(itemInfo.getItemName());
                // serviceObject, lawTime and agreeTime are replaced with an empty string when
                // null. itemCode, itemName and orgName are passed as they are.
                mServiceObjectText.setText(itemInfo.getServiceObject() == null ? "" : itemInfo.getServiceObject());
                mOrgNameText.setText(itemInfo.getOrgName());
                mLawTimeText.setText(itemInfo.getLawTime() == null ? "" : itemInfo.getLawTime());
                mAgreeTimeText.setText(itemInfo.getAgreeTime() == null ? "" : itemInfo.getAgreeTime());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case flips one section between VISIBLE and GONE, based on isOpenView of its current
        // visibility.
        switch (v.getId()) {
            case R.id.tv_info:
                // The info section only toggles; its text was already set in initData.
                if (isOpenView(mInfoLayout.getVisibility())) {
                    mInfoLayout.setVisibility(View.GONE);
                } else {
                    mInfoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_applyCondition:
                if (isOpenView(mApplyConditionRecView.getVisibility())) {
                    mApplyConditionRecView.setVisibility(View.GONE);
                } else {
                    // Opening builds a new adapter every time, while closing only hides the view
                    // and leaves the adapter in place.
                    mApplyConditionRecView.setVisibility(View.VISIBLE);
                    // With a null guide, a null list or an empty list, no adapter is set and the
                    // section opens with no rows. Because mServiceGuide never changes, later taps
                    // give the same result.
                    if (mServiceGuide != null && mServiceGuide.getApplyCondition() != null && mServiceGuide.getApplyCondition().size() > 0) {
                        // The first argument is the section constant: APPLY_COND here, then
                        // MATERIAL, HANDLING_PROCESS and LAW in the cases below.
                        mAdapter = new ServiceGuideDetailAdapter(CommConstant.APPLY_COND, mServiceGuide.getApplyCondition());
                        mApplyConditionRecView.setAdapter(mAdapter);
                    }
                }
                break;
            case R.id.tv_material:
                if (isOpenView(mMaterialRecView.getVisibility())) {
                    mMaterialRecView.setVisibility(View.GONE);
                } else {
                    mMaterialRecView.setVisibility(View.VISIBLE);
                    // Same guard as the apply condition case, applied to the material list.
                    if (mServiceGuide != null && mServiceGuide.getMaterial() != null && mServiceGuide.getMaterial().size() > 0) {
                        mAdapter = new ServiceGuideDetailAdapter(CommConstant.MATERIAL, mServiceGuide.getMaterial());
                        mMaterialRecView.setAdapter(mAdapter);
                    }
                }
                break;
            case R.id.tv_handlingProcess:
                if (isOpenView(mHandlingProcessRecView.getVisibility())) {
                    mHandlingProcessRecView.setVisibility(View.GONE);
                } else {
                    mHandlingProcessRecView.setVisibility(View.VISIBLE);
                    // Same guard and rebuild, applied to the handling process list.
                    if (mServiceGuide != null && mServiceGuide.getHandlingProcess() != null && mServiceGuide.getHandlingProcess().size() > 0) {
                        mAdapter = new ServiceGuideDetailAdapter(CommConstant.HANDLING_PROCESS, mServiceGuide.getHandlingProcess());
                        mHandlingProcessRecView.setAdapter(mAdapter);
                    }
                }
                break;
            case R.id.tv_law:
                if (isOpenView(mLawRecView.getVisibility())) {
                    mLawRecView.setVisibility(View.GONE);
                } else {
                    mLawRecView.setVisibility(View.VISIBLE);
                    // Same guard and rebuild, applied to the law list.
                    if (mServiceGuide != null && mServiceGuide.getLaw() != null && mServiceGuide.getLaw().size() > 0) {
                        mAdapter = new ServiceGuideDetailAdapter(CommConstant.LAW, mServiceGuide.getLaw());
                        mLawRecView.setAdapter(mAdapter);
                    }
                }
                break;
            case R.id.btn_reporting:
                Intent intent = new Intent(this, OnlineReportingActivity.class);
                // Both objects go out as Serializable extras under the same keys they arrived
                // with. OnlineReportingActivity copies them into its fragment's arguments.
                intent.putExtra("OnlineWorkingOrg", mWorkingOrg);
                intent.putExtra("ServiceGuide", mServiceGuide);
                startActivity(intent);
                break;
        }
    }

    /**
     * Only VISIBLE counts as open, so INVISIBLE and GONE both count as closed. For example, a
     * section starting GONE opens on the first tap and closes on the second.
     */
    private boolean isOpenView(int visibility) {
        return visibility == View.VISIBLE;
    }
}
