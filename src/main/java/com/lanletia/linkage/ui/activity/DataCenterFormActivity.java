/*
 * Shows one organization's statistics as a table with a horizontally scrolling header row and a
 * list bound to a RecyclerView. launch packs the title type, org name, org id and department
 * number into the Intent, and processIntent unpacks them in onCreate. onCreate then builds the
 * action bar, binds views, shows a progress dialog and requests the table through ApiClient. A
 * successful response is stored in mData, and initData turns it into header cells and an adapter
 * that shares the header's scroll view. Offline, server and network errors hide the data and show
 * an error view whose reload button repeats the request.
 */
package com.lanletia.linkage.ui.activity;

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
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.DataCenterFormAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.StatisticsFormCount;
import com.lanletia.linkage.api.response.FormResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.tutorial.TutorialHelper;
import com.lanletia.linkage.store.AreaHistoryStore;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.SyncHorizontalScrollView;
import com.lanletia.mobilelibrary.exception.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

public class DataCenterFormActivity extends ActionBarActivity {

    /**
     * Read with a default of -1. It picks the action-bar title and is passed on to the API
     * request, the adapter, the clue list and the tutorial.
     */
    private int mTitleType;
    private String mTitleOrgName;
    private DataCenterFormAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private StatisticsFormCount mData;
    /**
     * Stays -1 when the Intent carries no long "org_id" extra, and that value is still sent to the
     * request.
     */
    private long mOrgId;
    private String mDepartmentNo;
    /**
     * Created in initView, then dismissed on success, on any error path and in onDestroy.
     */
    private ProgressDialog dialog = null;
    private LinearLayout dataView;
    private TextView textError;
    /**
     * Null until the first error inflates the ViewStub, and reused for every later error.
     */
    private View errorView;
    private DrawableCenterTextView reloadButton;
    private TextView tvNameRank;
    private SyncHorizontalScrollView mScrollView;
    private LinearLayout layoutHeaderView;

    /**
     * orgId is written as a long extra, matching processIntent's getLongExtra for "org_id".
     * Title name, org id and department number are only added when non-null.
     */
    public static void launch(Activity activity, int titleType, String titleOrgName, String orgId, String deptNo) {
        Intent detailIntent = new Intent(activity, DataCenterFormActivity.class);
        detailIntent.putExtra("title_type", titleType);
        if (titleOrgName != null) {
            detailIntent.putExtra("title_org_name", titleOrgName);
        }
        if (orgId != null) {
            // Long.parseLong throws NumberFormatException for a non-numeric orgId, which happens
            // in the caller before any activity starts.
            detailIntent.putExtra("org_id", Long.parseLong(orgId));
        }
        if (deptNo != null) {
            detailIntent.putExtra("department_no", deptNo);
        }
        activity.startActivity(detailIntent);
    }

    private void processIntent(Intent intent) {
        mTitleType = intent.getIntExtra("title_type", -1);
        mTitleOrgName = intent.getStringExtra("title_org_name");
        mOrgId = intent.getLongExtra("org_id", -1);
        mDepartmentNo = intent.getStringExtra("department_no");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        // disable swipe-back on this page
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // The order matters. The title needs the extras, initView needs the content view, and
        // getData's callbacks use dialog and dataView, which initView sets.
        processIntent(getIntent());
        initActionBar();
        setContentView(R.layout.activity_data_center_form);
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void initActionBar() {
        // Only types 0 and 2 set a formatted title, so any other value keeps the default title.
        if (mTitleType == 0) {
            setTitle(getString(R.string.title_add_clue_form, mTitleOrgName));
        } else if (mTitleType == 2) {
            setTitle(getString(R.string.title_closed_clue_form, mTitleOrgName));
        }
        ActionBarHost.ActionBarButton connetList = new ActionBarHost.ActionBarButton(null, R.drawable.data_center_connet_list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the clue list only after the login check passes, and passes the department
                // number rather than the org id.
                if (user.checkLogin(DataCenterFormActivity.this)) {
                    DataCenterClueActivity.launch(DataCenterFormActivity.this,
                            mTitleType, mTitleOrgName, mDepartmentNo, null);
                }
            }
        });
        mActionBarHost.addButton(connetList);
    }

    private void initView() {
        dataView = (LinearLayout) findViewById(R.id.ll_data);
        // Shown only here, so a retry from the reload button runs without a progress dialog.
        dialog = ProgressDialog.show(this, null, getString(R.string.loading));
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvNameRank = (TextView) findViewById(R.id.tv_name_rank);
        mScrollView = (SyncHorizontalScrollView) findViewById(R.id.header_scrollView);
        layoutHeaderView = (LinearLayout) findViewById(R.id.ll_header);
    }

    private void getData() {
        // With no network, no request is made and the error view is shown straight away.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiClient.getStatisticsForm(this, mOrgId, mTitleType, new ResponseCallback<FormResponse>() {
                @Override
                public void onSuccess(FormResponse formResponse) {
                    // When the activity is finishing, a late success response is dropped without
                    // touching the views.
                    if (!DataCenterFormActivity.this.isFinishing()) {
                        if (formResponse.isSuccess()) {
                            mData = formResponse.response.getModule();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            initData();
                        } else {
                            showErrorView(formResponse.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    super.onFailure(exception);
                    showErrorView(exception.getErrorMessage());
                }
            });
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * Dismisses the dialog, shows a toast only while resumed, hides the table, then shows the
     * error view with the message.
     */
    private void showErrorView(String errorMessage) {
        if (dialog != null) {
            dialog.dismiss();
        }
        toastIfResumed(errorMessage);
        dataView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMessage);
        } else {
            // A ViewStub inflates once, so every error after the first goes through the errorView
            // branch above.
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMessage);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the error text and reload button again on each call and replaces the click
     * listener, so a reload always calls getData again.
     */
    private void setErrorMsg(String errorMessage) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMessage);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * A null module leaves every view unchanged, with the progress dialog already dismissed.
     */
    private void initData() {
        if (mData != null) {
            dataView.setVisibility(View.VISIBLE);
            showNormal();
            // The header must hold at least one entry. Its first entry labels the name column with
            // the text after the first comma: "a,Name" gives "Name", and with no comma indexOf
            // returns -1, so the whole string is shown.
            String str = mData.header.get(0);
            int index = str.indexOf(",");
            tvNameRank.setText(str.substring(index + 1));
            mAdapter = new DataCenterFormAdapter(DataCenterFormActivity.this,mData,mScrollView,mTitleType);
            // With COMPLEX_UNIT_PX, applyDimension returns its input unchanged, so every header
            // cell is exactly R.dimen.w180's pixel offset wide and fills the header's height.
            int w380 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.w180),
                    getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w380, LinearLayout.LayoutParams.MATCH_PARENT);
            // Clears the old cells so that a reload does not append a second copy of the header.
            layoutHeaderView.removeAllViews();
            // header entries are "key,label"; show the part after the comma
            for (int i=1;i < mData.header.size(); i++){
                String content = mData.header.get(i);
                int location = content.indexOf(",");
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER);
                // Equivalent to TruncateAt.END. Together with setSingleLine, a label too long for
                // the fixed width ends in an ellipsis.
                tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                int padLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.w8),
                        getResources().getDisplayMetrics());
                tv.setPadding(padLeftRight, 0, padLeftRight, 0);
                tv.setSingleLine(true);
                tv.setText(content.substring(location + 1));
                // The single-argument setTextSize uses sp units.
                tv.setTextSize(15);
                tv.setTextColor(getResources().getColor(R.color.text_color_primary));
                layoutHeaderView.addView(tv, params);
            }
            // Bound only after the header cells exist, and the adapter gets the same scroll view
            // so the rows scroll in step with the header.
            mAdapter.bindToRecyclerView(mRecyclerView);
            showTutorial();
        }
    }


    /**
     * Checked after every successful load, so the tutorial appears again on a reload while the
     * stored flag still reads false.
     */
    private void showTutorial() {
        boolean isShown = AreaHistoryStore.isTutorialShown();
        if (!isShown) {
            TutorialHelper helper = new TutorialHelper(this, mTitleType);
            helper.show();
        }
    }

}
