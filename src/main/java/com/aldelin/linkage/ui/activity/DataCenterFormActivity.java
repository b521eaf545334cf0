/*
 * Shows a statistics table for one organization and title type. launch packs the arguments into
 * the intent, onCreate reads them back and builds the action bar and views, then getData requests
 * the table. A progress dialog shown in initView stays up until the request succeeds or
 * showErrorView runs. On success, initData fills a fixed first header cell, a row of scrolling
 * header cells and the adapter-backed list. On failure the data area is hidden and a lazily
 * inflated error view offers a reload that repeats getData.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.DataCenterFormAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.StatisticsFormCount;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StatisticsFormCountResponse;
import com.aldelin.linkage.dialog.TutorialDialog;
import com.aldelin.linkage.sp.AppSp;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.SyncHorizontalScrollView;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

public class DataCenterFormActivity extends ActionBarActivity {
    private LinearLayout dataView;
    private ProgressDialog dialog = null;
    private RecyclerView mRecyclerView;
    private DataCenterFormAdapter mAdapter;
    /**
     * Module of the last successful response; initData reads its header list and hands it to the
     * adapter.
     */
    private StatisticsFormCount mData;
    private TextView tvNameRank;
    private SyncHorizontalScrollView mScrollView;
    private LinearLayout layoutHeaderView;
    /**
     * Inflated from the ViewStub on the first error and reused afterwards, since a stub can only
     * be inflated once.
     */
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;

    /**
     * Filled by processIntent; 0 and 2 select a title, and the value is also sent with the request
     * and passed to the adapter, tutorial and clue screen.
     */
    private int mTitleType;
    private String mTitleOrgName;
    private long mOrgId;
    private String mDepartmentNo;
    /**
     * Passes the organization id as a long extra: " 42 " is trimmed and stored as 42, while null
     * or text such as "abc" stores -1. The type is always added; name and department number only
     * when non-null, so processIntent reads them back as null otherwise.
     */
    public static void launch(Activity activity, int type, String titleOrgName, String orgId, String departmentNo) {
        Intent intent = new Intent(activity, DataCenterFormActivity.class);
        intent.putExtra("title_type", type);
        if (titleOrgName != null) {
            intent.putExtra("title_org_name", titleOrgName);
        }
        // processIntent reads the id as a long
        long orgIdValue = -1L;
        if (orgId != null) {
            try {
                orgIdValue = Long.parseLong(orgId.trim());
            } catch (NumberFormatException e) {
                orgIdValue = -1L;
            }
        }
        intent.putExtra("org_id", orgIdValue);
        if (departmentNo != null) {
            intent.putExtra("department_no", departmentNo);
        }
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        // Absent extras fall back to -1 for the type and id and to null for the strings.
        mTitleType = intent.getIntExtra("title_type", -1);
        mTitleOrgName = intent.getStringExtra("title_org_name");
        mOrgId = intent.getLongExtra("org_id", -1);
        mDepartmentNo = intent.getStringExtra("department_no");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false);
        // The extras must be read before initActionBar, which builds the title from mTitleType and
        // mTitleOrgName, and before getData, which sends mOrgId.
        processIntent(getIntent());
        initActionBar();
        // The layout must be set before initView looks up its views and before getData can reach
        // showErrorView, which touches dataView.
        setContentView(R.layout.activity_data_center_form);
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog if the activity goes away while the request is still pending,
        // so it does not outlive its window.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void initActionBar() {
        // Only types 0 and 2 set a title; any other type keeps whatever title the action bar
        // already had.
        if(mTitleType == 0 ){
            setTitle(getString(R.string.title_add_clue_form, mTitleOrgName));
        }else if (mTitleType == 2 ){
            setTitle(getString(R.string.title_closed_clue_form, mTitleOrgName));
        }

        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(null, R.drawable.data_center_connet_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clue list opens only when the login check passes; it gets the current type,
                // org name and department number, with null as its last argument.
                if(user.checkLogin(DataCenterFormActivity.this)){
                    DataCenterClueActivity.launch(DataCenterFormActivity.this, mTitleType, mTitleOrgName, mDepartmentNo,null);
                }
            }
        });
        mActionBarHost.addRightButton(rightButton);
    }

    private void initView() {
        dataView = (LinearLayout) findViewById(R.id.ll_data);
        // The dialog appears before getData starts and is dismissed by the success path or by
        // showErrorView.
        dialog = ProgressDialog.show(this, null, getString(R.string.loading));

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvNameRank = (TextView) findViewById(R.id.tv_name_rank);
        mScrollView = (SyncHorizontalScrollView) findViewById(R.id.header_scrollView);
        layoutHeaderView = (LinearLayout) findViewById(R.id.ll_header);
    }


    private void getData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
                API.getInforStatisticsFormList(this,mOrgId, mTitleType,new SimpleResponseListener<StatisticsFormCountResponse>() {
                    @Override
                    public void onSuccess(StatisticsFormCountResponse response) {
                        // A response that arrives after the activity started finishing is dropped,
                        // so a closing screen's views are not updated.
                        if (!DataCenterFormActivity.this.isFinishing()){
                            if (response.isSuccess()) {
                                mData = response.response.getModule();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                initData();
                            } else {
                                showErrorView(response.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(HError error) {
                        super.onError(error);
                        // Transport failures use the library's error message both as the toast and
                        // as the error view text.
                        showErrorView(error.getErrorMsg());
                    }
                });
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    private void showErrorView(String errorMsg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        toastIfResumed(errorMsg);
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            // On the first error the stub is replaced by its inflated layout; a later lookup would
            // return null, which is why errorView is cached.
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void setErrorMsg(String errorMsg) {
        // The views and click listener are bound again on every error, so the newest message is
        // shown and reload always calls getData.
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(
                R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }


    private void initData() {
        if (mData != null) {
            dataView.setVisibility(View.VISIBLE);
            showNormal();
            // Header entry 0 labels the fixed first column. Text after the first comma is shown,
            // so "k,Name" shows "Name"; an entry without a comma is shown whole, because indexOf
            // returns -1 and the substring starts at 0. The header needs at least one entry.
            tvNameRank.setText(mData.header.get(0).substring(mData.header.get(0).indexOf(",") + 1));
            mAdapter = new DataCenterFormAdapter(this, mData, mScrollView, mTitleType);
            // With COMPLEX_UNIT_PX, applyDimension returns its input unchanged, so the width is
            // just the pixel offset of w180; one params object is shared by every header cell.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.w180), getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            // Clears cells from an earlier load so a reload does not append a second set of
            // columns.
            layoutHeaderView.removeAllViews();
            // Entries from index 1 onward become the horizontally scrolling header cells, trimmed
            // at the first comma like entry 0.
            for (int i = 1; i < mData.header.size(); i++) {
                TextView themeName = new TextView(this);
                themeName.setGravity(Gravity.CENTER);
                themeName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                themeName.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.w8), getResources().getDisplayMetrics()),0,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.w8), getResources().getDisplayMetrics()),0);
                themeName.setSingleLine();
                themeName.setText(mData.header.get(i).substring(mData.header.get(i).indexOf(",") + 1));
                themeName.setTextSize(15);
                themeName.setTextColor(getResources().getColor(R.color.text_color_primary));
                layoutHeaderView.addView(themeName, layoutParams);
            }
            // The adapter is attached only after the header row is built; it also received the
            // header scroll view and the title type.
            mAdapter.bindToRecyclerView(mRecyclerView);

            //判断是否是第一次使用该模块，并使用教程
            showTutorial();
        }
    }


    /**
     * 判断是否显示过使用教程
     */
    private void showTutorial() {
            // The dialog appears only while the stored flag says the tutorial has not been
            // learned, and it is given the title type.
            if (!AppSp.isLearnedTutorialDataCenterForm()) {
                TutorialDialog mDialog = new TutorialDialog(this, mTitleType);
                mDialog.showDialog();
            }
    }
}
