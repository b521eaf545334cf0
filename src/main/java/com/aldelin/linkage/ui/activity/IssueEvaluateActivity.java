/*
 * Shows a form for one appeal in one of two modes picked by the operate-type extra: "evaluate"
 * asks for a star rating and text and shows the earlier handling reply and time, while "remind"
 * asks only for text. launch packs the appeal data into extras, and processIntent reads them back
 * from the saved bundle or the intent before the title and views are set up. Tapping the submit
 * button runs submitEvaluate's checks and then one of the two API calls. On success the page posts
 * an EventBus event, opens IssueInfoListActivity with the state and theme type it received, and
 * finishes itself. The mIsFirst flag gates submits across the asynchronous request.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventChangeThemePage;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.ThemeLabelFragment;
import com.aldelin.linkage.util.RegexUtils;
import com.aldelin.linkage.util.ServerTimeUtils;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class IssueEvaluateActivity extends ActionBarActivity {

    private EditText mIssue_evaluate_suggestText;
    private EditText mIssue_evaluate_timeText;
    private EditText mIssue_evaluate_content;
    private LinearLayout mEvaluate_info_layout;
    private RatingBar mIssue_grade;
    /**
     * These keys name both the launch extras and the saved-state entries, so that processIntent
     * can read either source with the same names.
     */
    private static final String KEY_ISSUE_ID = "issue_id";
    private static final String KEY_OPERATE_TYPE = "operate_type";
    private static final String KEY_HANDLED_CONTENT = "handled_content";
    private static final String KEY_HANDLED_DATE = "handled_date";
    private static final String KEY_STATE = "state";
    private static final String KEY_THEME_TYPE = "themE_type";
    /**
     * Starts true so that the first tap on submit goes through.
     */
    private boolean mIsFirst = true;

    private String mAppealId = "";
    private String mOperateType = "";
    private String mHandleContent = "";
    /**
     * Boxed, but both branches of processIntent assign it from a primitive read, so it is set
     * before initView unboxes it.
     */
    private Long mHandleDate;
    /**
     * Neither state nor theme type is used on this page; both are handed back to
     * IssueInfoListActivity.start after a successful submit.
     */
    private String mState = "0";
    private String mThemeType = "0";
    /**
     * Whole stars taken from the rating bar; it stays 0 until the user rates, and evaluate mode
     * refuses to submit while it is 0.
     */
    private int mScore;


    /**
     * Callers in remind mode pass empty content and -1 as the date, because remind mode never
     * shows those values.
     */
    public static void launch(Activity from, String operateType, String appealId,
                              String handledContent, long handledDate, String state, String themtType) {
        Intent i = new Intent(from, IssueEvaluateActivity.class);
        i.putExtra(KEY_ISSUE_ID, appealId);
        i.putExtra(KEY_OPERATE_TYPE, operateType);
        i.putExtra(KEY_HANDLED_CONTENT, handledContent);
        i.putExtra(KEY_HANDLED_DATE, handledDate);
        i.putExtra(KEY_STATE, state);
        i.putExtra(KEY_THEME_TYPE, themtType);
        from.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_issue_evaluate);
        resolveInputForAdjustResize();
        // Must run before the title, action bar and view setup, because all of them branch on
        // mOperateType.
        processIntent(getIntent(), savedInstanceState);
        initActionBar();
        // Any operate type other than the two known values leaves the default title in place.
        if (mOperateType != null && !mOperateType.equals("")) {
            if (mOperateType.equals("evaluate")) {
                setTitle(R.string.issue_evaluate);
            } else if (mOperateType.equals("remind")) {
                setTitle(R.string.issue_reminders);
            }
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors every launch extra, so a page rebuilt after being killed restores the same mode
        // and appeal through processIntent.
        outState.putString(KEY_ISSUE_ID, mAppealId);
        outState.putString(KEY_OPERATE_TYPE, mOperateType);
        outState.putString(KEY_HANDLED_CONTENT, mHandleContent);
        outState.putLong(KEY_HANDLED_DATE, mHandleDate);
        outState.putString(KEY_STATE, mState);
        outState.putString(KEY_THEME_TYPE, mThemeType);
    }

    /**
     * A saved bundle takes priority over the intent. Strings missing from the bundle default to
     * "", but a missing intent extra gives null, and a missing date gives 0 from either source.
     */
    private void processIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mAppealId = savedInstanceState.getString(KEY_ISSUE_ID, "");
            mOperateType = savedInstanceState.getString(KEY_OPERATE_TYPE, "");
            mHandleContent = savedInstanceState.getString(KEY_HANDLED_CONTENT, "");
            mHandleDate = savedInstanceState.getLong(KEY_HANDLED_DATE);
            mState = savedInstanceState.getString(KEY_STATE, "");
            mThemeType = savedInstanceState.getString(KEY_THEME_TYPE, "");
        } else {
            mAppealId = intent.getStringExtra(KEY_ISSUE_ID);
            mOperateType = intent.getStringExtra(KEY_OPERATE_TYPE);
            mHandleContent = intent.getStringExtra(KEY_HANDLED_CONTENT);
            mHandleDate = intent.getLongExtra(KEY_HANDLED_DATE, 0);
            mState = intent.getStringExtra(KEY_STATE);
            mThemeType = intent.getStringExtra(KEY_THEME_TYPE);
        }
    }

    private void initActionBar() {
        // Hides the back arrow so that the left button shows only the cancel text.
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));
        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(getString(R.string.issue_submit), 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mIsFirst is set to false when a request is sent and reset to true on any
                        // error or rejected result. This stops a second submit while a request is
                        // pending or after success.
                        if (mIsFirst)
                            submitEvaluate();
                    }
                });
        mActionBarHost.addRightButton(rightButton);
    }

    private void initView() {
        mIssue_evaluate_suggestText = (EditText) findViewById(R.id.issue_evaluate_suggestTextId);
        mIssue_evaluate_timeText = (EditText) findViewById(R.id.issue_evaluate_timeTextId);
        mIssue_evaluate_content = (EditText) findViewById(R.id.issue_evaluate_content);
        mEvaluate_info_layout = (LinearLayout) findViewById(R.id.evaluate_info_layoutId);
        mIssue_grade = (RatingBar) findViewById(R.id.issue_grade_rtbr);
        mIssue_grade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Casting the float rating to int truncates it, so 3.5 stars becomes a score of 3.
                mScore = (int) mIssue_grade.getRating();
            }
        });
        // Evaluate mode shows the read-only handling block filled from the extras; remind mode
        // hides it and shows a different hint.
        if (mOperateType != null && !mOperateType.equals("")) {
            if (mOperateType.equals("evaluate")) {
                mEvaluate_info_layout.setVisibility(View.VISIBLE);
                mIssue_evaluate_content.setHint(R.string.issue_evaluate_hit);
                mIssue_evaluate_suggestText.setText(mHandleContent);
                mIssue_evaluate_timeText.setText(ServerTimeUtils.TimeToDisplaySecond(mHandleDate.longValue()));
            } else if (mOperateType.equals("remind")) {
                mEvaluate_info_layout.setVisibility(View.GONE);
                mIssue_evaluate_content.setHint(R.string.issue_urgent_hit);
            }
        }
    }

    /**
     * 提交事件评价或督办
     */
    private void submitEvaluate() {
        String content = mIssue_evaluate_content.getText().toString().trim();
        // The checks run in order: rating (evaluate only), login, grid login, network, then mode.
        // A failed rating check toasts and falls through with no request sent.
        if (mOperateType.equals("evaluate") && mScore <= 0) {
            toastIfResumed(R.string.issue_evaluate_rating);
        } else if (!user.checkLogin(this)) {
            return;
        } else if (!user.checkLoginGrid(this)) {
            return;
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        } else if (mOperateType == null || mOperateType.equals("")) {
            toastIfResumed(R.string.system_error_info);
            return;
        } else {
            if (mOperateType.equals("evaluate")) {
                // Text has blanks before line breaks removed by RegexUtils before it is sent, and
                // the score is sent as a string.
                evaluateUploadPost(mAppealId, mScore, RegexUtils.removeBlankBeforeEnter(content));
            } else if (mOperateType.equals("remind")) {
                remaindUploadPost(mAppealId, RegexUtils.removeBlankBeforeEnter(content));
            }
        }
    }


    /**
     * 事件评价
     */
    private void evaluateUploadPost(String appealId, int score, String content) {
        mIsFirst = false;
        API.evaluateIssue(this, content, String.valueOf(score), appealId, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onError(HError error) {
                mIsFirst = true;
                super.onError(error);
                toastIfResumed(error.getErrorMsg());
            }

            @Override
            public void onSuccess(BooleanResponse result) {
                // A result that arrives after the page has started finishing is dropped.
                if (isFinishing()) {
                    return;
                }

                // Both the request status and the module flag must be true. For example, a
                // successful call whose module is false takes the else branch and enables submit
                // again.
                if (result.isSuccess() && result.response.getModule()) {
                    mIsFirst = false;
                    toastIfResumed(R.string.issue_evaluate_success);
                    EventBus.getDefault().post(new EventChangeThemePage(-1, ThemeLabelFragment.TYPE_CLUE));
                    // Passing -1 as the theme id makes IssueInfoListActivity.getIntent leave the
                    // id extra out.
                    IssueInfoListActivity.start((Activity) mContext, -1, mContext.getString(R.string.module_issue), mState, mThemeType);
                    IssueEvaluateActivity.this.finish();
                } else {
                    mIsFirst = true;
                    toastIfResumed(result.getErrorMessage());
                    // Only this one error code also opens LoginActivity, in addition to the toast.
                    if ("IOE100-01".equals(result.getErrorCode())) {
                        startActivity(new Intent(IssueEvaluateActivity.this, LoginActivity.class));
                    }
                }
            }
        });
    }

    /**
     * 事件督办
     */
    private void remaindUploadPost(String appealId, String content) {
        // Follows the same flow as evaluateUploadPost but sends no score and uses the urgent
        // success string.
        mIsFirst = false;
        API.urgentIssue(this, content, appealId, new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onError(HError error) {
                mIsFirst = true;
                super.onError(error);
                toastIfResumed(error.getErrorMsg());
            }

            @Override
            public void onSuccess(BooleanResponse result) {
                if (isFinishing()) {
                    return;
                }
                if (result.isSuccess() && result.response.getModule()) {
                    mIsFirst = false;
                    toastIfResumed(R.string.issue_urgent_success);
                    EventBus.getDefault().post(new EventChangeThemePage(-1, ThemeLabelFragment.TYPE_CLUE));
                    IssueInfoListActivity.start((Activity) mContext, -1, mContext.getString(R.string.module_issue), mState, mThemeType);
                    IssueEvaluateActivity.this.finish();
                } else {
                    mIsFirst = true;
                    toastIfResumed(result.getErrorMessage());
                    if ("IOE100-01".equals(result.getErrorCode())) {
                        startActivity(new Intent(IssueEvaluateActivity.this, LoginActivity.class));
                    }
                }
            }
        });
    }

}
