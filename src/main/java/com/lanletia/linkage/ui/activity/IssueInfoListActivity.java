/*
 * Shows a paged list of the user's issues, filtered by a pending/handled tab and a type, and sends
 * row actions to the detail, evaluate, remind and video screens. getIntent carries the theme id,
 * name, state and type; processIntent reads them before super.onCreate, and initView wires up the
 * tabs and checks the one that matches mState. The tab listener and onResume call refreshData, and
 * the base list calls loadData. loadPublicPageData takes the state from whichever tab is checked,
 * hands it to IssueAdapter and requests the page. Results reach handleData through onDataSuccess
 * or onDataError. The adapter gets this activity as its listener source, and each listener finds
 * its row from the position stored in the clicked view's tag.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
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
import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.IssueAdapter;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.AppealVo;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.IssueListResult;
import com.lanletia.linkage.ui.base.BaseListActivity;
import com.lanletia.mobilelibrary.net.ApiException;

public class IssueInfoListActivity extends BaseListActivity implements IssueAdapter.IssueItemWidgetViewClickListener {

    private static final String THEME_ID = "theme_id";
    private static final String THEME_NAME = "theme_name";
    private static final String TYPE = "type";
    private static final String STATE = "state";
    /**
     * Stays -1 when the extra is absent, which happens whenever getIntent was given an id of 0 or
     * less.
     */
    private long mThemeId;
    private String mThemeName;
    private RadioGroup mTabGroup;
    private RadioButton mHandled;
    private RadioButton mPending;
    private TextView mLine1;
    private TextView mLine2;

    /*
    * 问题处理状态
    */
    private String mState = "0";

    /**
     * Passed unchanged to the list request, AddIssueActivity and IssueEvaluateActivity.
     */
    private String mType = "0";

    private RadioGroup.OnCheckedChangeListener mTabChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkId) {
            // refreshData runs before mState is updated below. Because loadPublicPageData reads
            // the state from the checked button rather than from mState, the load still uses the
            // new tab.
            refreshData();
            switch (checkId) {
                // Pending tab: the theme color marks the first underline and the pending label,
                // and the handled label goes back to the secondary color.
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


    // 发表问题
    private View.OnClickListener onAddTopicClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adding an issue starts from the base class's location permission check; the
            // doLocationResult override below is what opens AddIssueActivity.
            judgeLocationPermission();
        }
    };

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user.checkLogin(IssueInfoListActivity.this)) {
                // The clicked view's tag must hold the row position as an Integer, or this cast
                // throws.
                int position = (Integer) v.getTag();
                AppealVo appealVo = (AppealVo) mAdapter.getItem(position);
                if (appealVo != null) {
                    IssueDetailActivity.launch(IssueInfoListActivity.this, null, String.valueOf(appealVo.appeal.id), false);
                }
            }
        }
    };

    private View.OnClickListener onEvaluateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("test", "onEvaluateClickListener");
            if (user.checkLogin(IssueInfoListActivity.this)) {
                int position = (Integer) v.getTag();
                AppealVo appealVo = (AppealVo) mAdapter.getItem(position);
                if (appealVo != null) {
                    // The completed step's reply text and operate date become the handling content
                    // and time shown on the evaluation screen. The current state and type go along
                    // so the list can reopen on the same tab.
                    IssueEvaluateActivity.launch(IssueInfoListActivity.this, "evaluate",
                            appealVo.appeal.id, appealVo.appeal.completeStep.replyContent,
                            appealVo.appeal.completeStep.operateDate, mState, mType);
                }
            }
        }
    };

    private View.OnClickListener onRemindersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user.checkLogin(IssueInfoListActivity.this)) {
                int position = (Integer) v.getTag();
                AppealVo appealVo = (AppealVo) mAdapter.getItem(position);
                if (appealVo != null) {
                    // Remind needs no handling details, so it passes empty text and -1 as the
                    // date.
                    IssueEvaluateActivity.launch(IssueInfoListActivity.this, "remind",
                            appealVo.appeal.id, "", -1L, mState, mType);
                }
            }
        }
    };

    private View.OnClickListener onAttachClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user.checkLogin(IssueInfoListActivity.this)) {
                int position = (Integer) v.getTag();
                AppealVo appealVo = (AppealVo) mAdapter.getItem(position);
                if (appealVo != null) {
                    Intent intent = new Intent(IssueInfoListActivity.this, VideoPreviewActivity.class);
                    // Only the first video attachment is opened, and its file name is passed under
                    // the "path" extra.
                    intent.putExtra("path", appealVo.videoAttachFiles.get(0).physicsFullFileName);
                    startActivity(intent);
                }

            }
        }
    };


    public static void start(Activity context, long themeId, String themeName, String state, String type) {
        context.startActivity(getIntent(context, themeId, themeName, state, type));
    }

    public static Intent getIntent(Context context, long themeId, String themeName, String state, String type) {
        Intent intent = new Intent(context, IssueInfoListActivity.class);
        // The id is only stored when positive. For example, start(..., -1, ...) from
        // IssueEvaluateActivity leaves it out, so processIntent falls back to -1.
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
        ImageView issueAdd = (ImageView) findViewById(R.id.topic_create);
        issueAdd.setOnClickListener(onAddTopicClick);
        mLine1 = (TextView) findViewById(R.id.line1);
        mLine2 = (TextView) findViewById(R.id.line2);
        mPending = (RadioButton) findViewById(R.id.pending_tabRb);
        mHandled = (RadioButton) findViewById(R.id.handled_tabRb);
        mTabGroup = (RadioGroup) findViewById(R.id.group);
        // The listener is attached before the buttons are checked, so checking a tab here that was
        // not already checked fires onCheckedChanged and a refresh.
        mTabGroup.setOnCheckedChangeListener(mTabChangeListener);
        // A state that is neither "0" nor "1" leaves both tabs as the layout has them.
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
        // Extras are read before super.onCreate, so these fields are set before any base-class
        // setup runs.
        processIntent(getIntent());
        super.onCreate(savedInstanceState);
        setTitle(mThemeName);
        initView();
        if (user.checkLogin(this) && !user.checkLoginGrid(this)) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is up to date after returning from the evaluate,
        // remind or add screens.
        refreshData();
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        // The adapter shares mDataList with the base list class, and this activity supplies its
        // click listeners.
        IssueAdapter adapter = new IssueAdapter(mDataList);
        adapter.setOnItemWidgetViewClickListener(this);
        return adapter;
    }

    @Override
    protected void loadData() {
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

    private void loadPageData(int pageIndex, int pageSize) {
        loadPublicPageData(pageIndex, pageSize);
    }


    private void loadPublicPageData(int pageIndex, int pageSize) {
        // The views are null until initView runs. Before that, mState keeps the intent value;
        // afterwards the checked tab decides, and with neither tab checked mState keeps its
        // current value.
        if (mPending != null && mHandled != null) {
            if (mPending.isChecked()) {
                mState = "0";
            } else if (mHandled.isChecked()) {
                mState = "1";
            }
            ((IssueAdapter) mAdapter).setState(mState);
        }

        ApiClient.getIssueList(this, user.getId(), mState, mType, pageIndex, pageSize, new ResponseCallback<IssueListResult>() {
            @Override
            public void onSuccess(IssueListResult data) {
                onDataSuccess(data);
            }

            @Override
            public void onFailure(ApiException e) {
                onDataError(e);
            }
        });
    }

    private void onDataSuccess(IssueListResult data) {
        if (data.isSuccess()) {
            // The empty-view message is set only on a successful response, so it applies when the
            // returned rows are empty.
            mEmptyView.setEmpty(R.string.lazy_refresh_no_data_area_sr, R.drawable.ic_no_data);
            handleData(data.response.getModule().rows, null);
        } else {
            // A response that arrives but reports failure is handled like a transport error, using
            // its errorInfo.
            onDataError(data.errorInfo);
        }
    }

    private void onDataError(Exception e) {
        // Only ApiException errors show the network toast; any error is still passed to handleData
        // with null data.
        if (e instanceof ApiException) {
            toastIfResumed(R.string.network_failure);
        }
        handleData(null, e);
    }

    @Override
    public View.OnClickListener onRemindersClickListener() {
        return onRemindersClickListener;
    }

    @Override
    public View.OnClickListener onItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public View.OnClickListener onAttachClickListener() {
        return onAttachClickListener;
    }

    @Override
    public View.OnClickListener onEvaluateClickListener() {
        return onEvaluateClickListener;
    }
}
