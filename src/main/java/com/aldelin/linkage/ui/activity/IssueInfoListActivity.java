/*
 * Lists the appeals of one theme, filtered by a state ("0" pending, "1" handled) and a type, with
 * paging and the empty view handled by BaseListActivity. The two radio tabs switch the state,
 * recolor themselves and trigger refreshData, and onResume refreshes again each time the page
 * returns to the foreground. loadPublicPageData reads the checked tab, pushes that state into
 * IssueAdapter and requests a page through API.getIssueList, whose result goes through
 * onDataSuccess or onDataError into handleData. IssueAdapter gets per-row click listeners from
 * this page through its listener interface. These open the detail, the video preview, or the
 * evaluate or remind form, or confirm and send a reclaim request. The create button leads through
 * the location check to AddIssueActivity.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.IssueAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AppealVo;
import com.aldelin.linkage.api.response.AppealVoListResponse;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

/**
 * Each interface getter returns a listener held in a field, so the adapter reuses the same
 * instance for every row.
 */
public class IssueInfoListActivity extends BaseListActivity implements IssueAdapter.onItemWidgetViewClickListener {

    private static final String THEME_ID = "theme_id";

    private static final String THEME_NAME = "theme_name";

    private static final String STATE = "state";

    private static final String TYPE = "type";

    /**
     * Is -1 when the launcher passed an id of 0 or less, because getIntent leaves the extra out in
     * that case.
     */
    private long mThemeId;

    private String mThemeName;

    private TextView mLine1;
    private TextView mLine2;
    private RadioButton mPending;
    private RadioButton mHandled;
    private RadioGroup mTabGroup;
    private String mState = "0";
    /**
     * Passed unchanged to the list request, to AddIssueActivity and to the evaluate or remind
     * form, and returned from there.
     */
    private String mType = "0";

    private RadioGroup.OnCheckedChangeListener mTabChangeListener = new RadioGroup.OnCheckedChangeListener() {


        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // The same state that loadPublicPageData derives from the checked button: pending "0",
            // handled "1".
            refreshData();//切换tab改变adapter的状态为未受理或已受理
            switch (checkedId) {
                case R.id.pending_tabRb:
                    mLine1.setBackgroundResource(R.color.theme_color_sr);
                    mLine2.setBackgroundResource(R.color.white);
                    mHandled.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mPending.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    mState = "0";
                    break;
                case R.id.handled_tabRb:
                    mLine1.setBackgroundResource(R.color.white);
                    mLine2.setBackgroundResource(R.color.theme_color_sr);
                    mHandled.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    mPending.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mState = "1";
                    break;
            }
        }
    };

    private View.OnClickListener onAddTopicClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The create button first goes through the inherited location permission check;
            // doLocationResult further below is where AddIssueActivity is opened.
            judgeLocationPermission();
        }
    };

    public static void start(Activity activity, long themeId, String themeName, String state, String type) {
        activity.startActivity(getIntent(activity, themeId, themeName, state, type));
    }

    public static Intent getIntent(Context context, long themeId, String themeName, String state, String type) {
        Intent intent = new Intent(context, IssueInfoListActivity.class);
        // An id of 0 or less is left out, so processIntent falls back to -1. IssueEvaluateActivity
        // relies on this when it passes -1.
        if (themeId > 0) {
            intent.putExtra(THEME_ID, themeId);
        }
        intent.putExtra(THEME_NAME, themeName);
        intent.putExtra(STATE, state);
        intent.putExtra(TYPE, type);
        return intent;
    }

    private void processIntent(Intent intent) {
        mThemeId = intent.getLongExtra(THEME_ID, -1);
        mThemeName = intent.getStringExtra(THEME_NAME);
        mState = intent.getStringExtra(STATE);
        mType = intent.getStringExtra(TYPE);
    }

    private void initView() {
        ImageView mImageView = (ImageView) findViewById(R.id.topic_create);
        mImageView.setOnClickListener(onAddTopicClick);

        mLine1 = (TextView) findViewById(R.id.line1);
        mLine2 = (TextView) findViewById(R.id.line2);
        mPending = (RadioButton) findViewById(R.id.pending_tabRb);
        mHandled = (RadioButton) findViewById(R.id.handled_tabRb);
        mTabGroup = (RadioGroup) findViewById(R.id.group);
        mTabGroup.setOnCheckedChangeListener(mTabChangeListener);
        // The listener is attached before these calls, so a check change made here also runs its
        // tab coloring. A state other than "0" or "1" changes neither button.
        if (mState.equals("0")) {
            mPending.setChecked(true);
            mHandled.setChecked(false);
        } else if (mState.equals("1")) {
            mPending.setChecked(false);
            mHandled.setChecked(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields are already set for anything the
        // base class's onCreate calls back into.
        processIntent(getIntent());
        super.onCreate(savedInstanceState);
        setTitle(mThemeName);
        initView();
        if (!user.checkLogin(this)) {
            return;
        } else if (!user.checkLoginGrid(this)) {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list every time the page comes back to the foreground, so changes made on
        // pages opened from here show up.
        refreshData();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The adapter works on the base class's mDataList, which handleData fills.
        IssueAdapter issueAdapter = new IssueAdapter(mDataList);
        issueAdapter.setOnItemWidgetViewClickListener(this);
        return issueAdapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize come from the base class's paging state.
        loadPageData(page, pageSize);
    }

    @Override
    protected void doLocationResult() {
        super.doLocationResult();
        AddIssueActivity.launch(this, mThemeId, mThemeName, mType);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_issue_theme_list;
    }

    /**
     * 加载网络数据操作
     */

    private void loadPageData(int page, int pageSize) {
        loadPublicPageData(page, pageSize);
    }

    private void loadPublicPageData(int page, int pageSize) {
        // The views are null until initView has run. After that, the checked tab decides mState,
        // and the adapter gets the same state so that its rows match the tab being shown.
        if (null != mPending && null != mHandled) {
            if (mPending.isChecked()) {
                mState = "0";
            } else if (mHandled.isChecked()) {
                mState = "1";
            }
            ((IssueAdapter) mAdapter).setState(mState);
        }
        // The current user's id, the state, the type and the page window are all sent. Both
        // callbacks hand the result to the shared success and error handlers.
        API.getIssueList(this, user.getId(), mState, mType, page, pageSize, new SimpleResponseListener<AppealVoListResponse>() {
            @Override
            public void onSuccess(AppealVoListResponse result) {
                onDataSuccess(result);
            }

            @Override
            public void onError(HError NetError) {
                onDataError(NetError);
            }
        });
    }


    private void onDataSuccess(AppealVoListResponse response) {
        if (response.isSuccess()) {
            // Sets the no-data message before handleData, so an empty page of rows shows the
            // no-data status.
            mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
            handleData(response.response.getModule().rows, null);
        } else {
            // A response that arrives but reports failure is treated like a network error, using
            // its errorInfo.
            onDataError(response.errorInfo);
        }
    }

    private void onDataError(Exception error) {
        // Only HError failures show the network toast; handleData gets the error in every case so
        // the base class can end its loading state.
        if (error instanceof HError) {
            toastIfResumed(R.string.network_failure);
        }
        handleData(null, error);
    }

    private View.OnClickListener onRemindersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!user.checkLogin(IssueInfoListActivity.this)) {
                return;
            }
            // Each row widget's tag holds its adapter position as an Integer, which is used to
            // look up the row's AppealVo. A null item ends the click.
            AppealVo vo = (AppealVo) mAdapter.getItem(((Integer) view.getTag()).intValue());
            if (vo == null) {
                return;
            }
            // Remind mode gets empty content and -1 as the date, because the form hides the
            // handling block in that mode.
            IssueEvaluateActivity.launch(IssueInfoListActivity.this, "remind", vo.appeal.id, "", -1, mState, mType);



        }
    };

    @Override
    public View.OnClickListener onRemindersClickListener() {
        return onRemindersClickListener;
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!user.checkLogin(IssueInfoListActivity.this)) {
                return;
            }
            AppealVo vo = (AppealVo) mAdapter.getItem(((Integer) view.getTag()).intValue());
            if (vo == null) {
                return;
            }
            IssueDetailActivity.launch(IssueInfoListActivity.this, null, String.valueOf(vo.appeal.id), false);
        }
    };

    @Override
    public View.OnClickListener onItemClickListener() {
        return onItemClickListener;
    }

    private View.OnClickListener onAttachClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!user.checkLogin(IssueInfoListActivity.this)) {
                return;
            }
            AppealVo vo = (AppealVo) mAdapter.getItem(((Integer) v.getTag()).intValue());
            if (vo == null) {
                return;
            }
            Intent intent = new Intent(IssueInfoListActivity.this, VideoPreviewActivity.class);
            // Only the first video attachment's file name is handed to the preview.
            intent.putExtra("path", vo.videoAttachFiles.get(0).physicsFullFileName);
            startActivity(intent);
        }
    };

    @Override
    public View.OnClickListener onAttachClickListener() {
        return onAttachClickListener;
    }

    private View.OnClickListener onEvaluateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("test", "onEvaluateClickListener");
            if (!user.checkLogin(IssueInfoListActivity.this)) {
                return;
            }
            AppealVo vo = (AppealVo) mAdapter.getItem(((Integer) v.getTag()).intValue());
            if (vo == null) {
                return;
            }
            IssueEvaluateActivity.launch(IssueInfoListActivity.this, "evaluate", vo.appeal.id,
                    vo.appeal.completeStep.replyContent, vo.appeal.completeStep.operateDate, mState, mType);
        }
    };

    @Override
    public View.OnClickListener onEvaluateClickListener() {
        return onEvaluateClickListener;
    }

    private View.OnClickListener onReClaimClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!user.checkLogin(IssueInfoListActivity.this)) {
                return;
            }
            final AppealVo vo = (AppealVo) mAdapter.getItem(((Integer) v.getTag()).intValue());
            if (vo == null) {
                return;
            }
            AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(
                    IssueInfoListActivity.this);
            builder.setMessage(R.string.dprt_reclaim_dialog_msg);
            // The positive slot holds the cancel label with no listener, so it only closes the
            // dialog. The negative slot holds the OK label and sends the request.
            builder.setPositiveButton(R.string.cancel, null);
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The reclaim request is sent with an empty appointment date.
                    final String appointmentDate = "";
                    API.appointmentIssue(IssueInfoListActivity.this, appointmentDate, vo.appeal.id, new SimpleResponseListener<BooleanResponse>() {
                        @Override
                        public void onSuccess(BooleanResponse result) {
                            if (result.isSuccess()) {
                                ToastUtil.toast(IssueInfoListActivity.this, R.string.dprt_reclaim_optsucess);
                                // A successful reclaim reloads the list, so the row reflects its
                                // new status.
                                IssueInfoListActivity.this.refreshData();
                            } else {
                                ToastUtil.toast(
                                        IssueInfoListActivity.this,
                                        getResources().getString(R.string.dprt_reclaim_optfaile)
                                                + result.getErrorMessage());
                            }
                        }

                        @Override
                        public void onError(HError error) {
                            // On failure, the page checks connectivity itself and shows the
                            // no-network string if offline, or the server's message otherwise.
                            if (!NetworkUtils.isNetworkAvailable(IssueInfoListActivity.this)) {
                                ToastUtil.toast(IssueInfoListActivity.this, R.string.errcode_network_unavailable);
                            } else {
                                ToastUtil.toast(IssueInfoListActivity.this, error.getErrorMsg());
                            }
                        }
                    });
                }
            });
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.create().show();
        }
    };

    @Override

    public View.OnClickListener onReClaimClickListener() {
        return onReClaimClickListener;
    }

}
