/*
 * Collects either a star rating plus text ("evaluate") or a text-only prompt ("remind") for one
 * issue, posts it to the server, and then reopens the issue list. launch packs the issue id,
 * operation type, handling text and date, and the list's state and theme type into the intent.
 * processIntent reads them back from saved state when there is any, and otherwise from the intent;
 * onSaveInstanceState writes them out again. The operation type picks the title, which widgets are
 * shown and which request submitEvaluate sends. The mIsFirst flag is shared between the submit
 * button and the request callbacks so that only one submission is sent at a time.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.event.RefreshEvent;
import com.lanletia.linkage.util.AccountValidator;
import com.lanletia.linkage.util.TimeFormatter;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.mobilelibrary.net.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class IssueEvaluateActivity extends ActionBarActivity {

    /**
     * These key names serve both as Intent extras in launch and as saved-state keys in
     * onSaveInstanceState and processIntent, so each value has one key in both places.
     */
    private static final String KEY_ISSUE_ID = "issue_id";
    private static final String KEY_OPERATE_TYPE = "operate_type";// 类型：评价 催办
    private static final String KEY_HANDLED_CONTENT = "handled_content";// 内容
    private static final String KEY_HANDLED_DATE = "handled_date";//时间
    private static final String KEY_STATE = "state";
    private static final String KEY_THEME_TYPE = "themE_type";
    private LinearLayout mEvaluate_info_layout;
    private EditText mIssue_evaluate_suggestText;
    private EditText mIssue_evaluate_timeText;
    /**
     * Boxed, but both branches of processIntent assign it from a primitive getLong or
     * getLongExtra, so it is non-null by the time onSaveInstanceState unboxes it.
     */
    private Long mHandleDate;
    private EditText mIssue_evaluate_content;
    /**
     * Whole-star rating taken from the rating bar. It stays 0 until the user changes the bar, and
     * submitEvaluate refuses an evaluation while it is 0 or less.
     */
    private int mScore;
    private RatingBar mIssue_grade;
    /**
     * Submit guard: false while a request is in flight or after a success, and true again after
     * any failure.
     */
    private boolean mIsFirst = true;
    private String mAppealId = ""; // 事件ID

    // 区分是评价还是催办
    /**
     * 操作类型： evaluate:评价 remind:催办
     */
    private String mOperateType = "";
    //事件处理信息
    private String mHandleContent = ""; //事件内容

    /**
     * Not used on this screen except to be passed back to IssueInfoListActivity.start after a
     * success, so the list reopens with the same state and type.
     */
    private String mState = "0";
    private String mThemeType = "0";

    /**
     * For "remind" the list passes an empty handleContent and -1 as handleDate; those are only
     * displayed in the evaluate layout.
     */
    public static void launch(Activity context, String operateType, String appealId, String handleContent, long handleDate, String state, String themeType) {
        Intent intent = new Intent(context, IssueEvaluateActivity.class);
        intent.putExtra(KEY_ISSUE_ID, appealId);
        intent.putExtra(KEY_OPERATE_TYPE, operateType);
        intent.putExtra(KEY_HANDLED_CONTENT, handleContent);
        intent.putExtra(KEY_HANDLED_DATE, handleDate);
        intent.putExtra(KEY_STATE, state);
        intent.putExtra(KEY_THEME_TYPE, themeType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_issue_evaluate);
        resolveInputForAdjustResize();
        // Must run before the title choice and initView, because both read mOperateType.
        processIntent(getIntent(), savedInstanceState);
        initActionBar();
        // Any type other than "evaluate" or "remind" keeps the default title.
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
        outState.putString(KEY_ISSUE_ID, mAppealId);
        outState.putString(KEY_OPERATE_TYPE, mOperateType);
        outState.putString(KEY_HANDLED_CONTENT, mHandleContent);
        outState.putLong(KEY_HANDLED_DATE, mHandleDate);
        outState.putString(KEY_STATE, mState);
        outState.putString(KEY_THEME_TYPE, mThemeType);
    }

    private void processIntent(Intent intent, Bundle savedInstanceState) {
        // Restored state takes precedence over the intent after recreation. Missing saved strings
        // become "", while missing intent extras become null, which is why later code checks
        // mOperateType for null as well as for empty.
        if (savedInstanceState != null) {
            mAppealId = savedInstanceState.getString(KEY_ISSUE_ID, "");
            mOperateType = savedInstanceState.getString(KEY_OPERATE_TYPE, "");
            mHandleContent = savedInstanceState.getString(KEY_HANDLED_CONTENT, "");
            // getLong gives 0 when the key is absent, matching the 0L default used for the intent.
            mHandleDate = savedInstanceState.getLong(KEY_HANDLED_DATE);
            mState = savedInstanceState.getString(KEY_STATE, "");
            mThemeType = savedInstanceState.getString(KEY_THEME_TYPE, "");
        } else {
            mAppealId = intent.getStringExtra(KEY_ISSUE_ID);
            mOperateType = intent.getStringExtra(KEY_OPERATE_TYPE);
            mHandleContent = intent.getStringExtra(KEY_HANDLED_CONTENT);
            mHandleDate = intent.getLongExtra(KEY_HANDLED_DATE, 0L);
            mState = intent.getStringExtra(KEY_STATE);
            mThemeType = intent.getStringExtra(KEY_THEME_TYPE);
        }
    }

    private void initActionBar() {
        // The back arrow is hidden so the left button shows only the cancel text.
        mActionBarHost.getLeftBtn().findViewById(R.id.left_icon).setVisibility(View.GONE);
        mActionBarHost.setLeftText(getString(R.string.cancel));
        ActionBarHost.ActionBarButton mMenu = new ActionBarHost.ActionBarButton(getString(R.string.issue_submit),
                0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submissions go through only while mIsFirst is true. It becomes false when a
                // request is sent and is set back to true on any failure, so the user can
                // retry.
                if (mIsFirst) {
                    EventTracker.onEvent(IssueEvaluateActivity.this, "EVENT_ADD_CLUE_PUBLISH");
                    submitEvaluate();
                }
            }
        });
        mActionBarHost.addActionButton(mMenu);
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
                // The float rating is cut to an int. For example, 3.5 stars becomes 3, and 0.5
                // becomes 0, which submitEvaluate then rejects as no rating.
                mScore = (int) mIssue_grade.getRating();
            }
        });
        // Evaluate shows the handling section, filled with the reply text and the formatted
        // handling date. Remind hides that section and only changes the hint.
        if (mOperateType != null && !mOperateType.equals("")) {
            if (mOperateType.equals("evaluate")) {
                mEvaluate_info_layout.setVisibility(View.VISIBLE);
                mIssue_evaluate_content.setHint(R.string.issue_evaluate_hit);
                mIssue_evaluate_suggestText.setText(mHandleContent);
                mIssue_evaluate_timeText.setText(TimeFormatter.formatDateTime(mHandleDate));

            } else if (mOperateType.equals("remind")) {
                mEvaluate_info_layout.setVisibility(View.GONE);
                mIssue_evaluate_content.setHint(R.string.issue_urgent_hit);
            }

        }
    }

    /**
     * Checks run in order: a rating for evaluations, then login and grid login, then network, and
     * only then is the request for the operation type sent. Each failed check shows a toast and
     * sends nothing.
     */
    private void submitEvaluate() {
        String content = mIssue_evaluate_content.getText().toString().trim();
        if (mOperateType.equals("evaluate") && mScore <= 0) {
            toastIfResumed(R.string.issue_evaluate_rating);
        } else if (user.checkLogin(this) && user.checkLoginGrid(this)) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                toastIfResumed(R.string.errcode_network_unavailable);
            } else {
                if (mOperateType != null && !mOperateType.equals("")) {
                    if (mOperateType.equals("evaluate")) {
                        // Cleared before the request starts, so further taps are ignored until a
                        // callback sets it back.
                        mIsFirst = false;
                        // The content is trimmed and then passed through
                        // AccountValidator.filterText before upload.
                        evaluateUploadPost(mAppealId, mScore, AccountValidator.filterText(content));
                    } else if (mOperateType.equals("remind")) {
                        mIsFirst = false;
                        remaindUploadPost(mAppealId, AccountValidator.filterText(content));
                    }
                } else {
                    // Reached when the type is empty, so no request is sent and mIsFirst stays
                    // true.
                    toastIfResumed(R.string.system_error_info);
                }
            }
        }
    }

    private void evaluateUploadPost(String appealId, int score, String content) {
        // The score is sent as text, so a rating of 4 goes out as "4".
        ApiClient.evaluateIssue(this, content, String.valueOf(score), appealId, new ResponseCallback<BooleanResponse>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Re-enabled before anything else so the user can tap submit again after a
                        // transport or API error.
                        mIsFirst = true;
                        super.onFailure(e);
                        toastIfResumed(e.getErrorMessage());
                    }

                    @Override
                    public void onSuccess(BooleanResponse response) {
                        // A response that arrives while the activity is finishing is ignored.
                        if (!isFinishing()) {
                            // Success needs both the response flag and a true module value; either
                            // one false is treated as a rejection.
                            if (response.isSuccess() && response.response.getModule().booleanValue()) {

                                // Kept false so that no second submission can slip in before
                                // finish takes effect.
                                mIsFirst = false;
                                toastIfResumed(R.string.issue_evaluate_success);
                                // Tells EventBus subscribers to refresh before this screen closes.
                                EventBus.getDefault().post(new RefreshEvent(-1L, 1));
                                // A theme id of -1 makes IssueInfoListActivity.getIntent leave out
                                // the theme id extra, and the stored state and type bring the list
                                // back on the same tab.
                                IssueInfoListActivity.start((Activity) mContext, -1, mContext.getString(R.string.module_issue), mState, mThemeType);
                                finish();
                            } else {
                                mIsFirst = true;
                                toastIfResumed(response.getErrorMessage());
                                // This error code additionally opens LoginActivity after the error
                                // toast.
                                if ("IOE100-01".equals(response.getErrorCode())) {
                                    startActivity(new Intent(IssueEvaluateActivity.this, LoginActivity.class));
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Same flow as evaluateUploadPost, but with no score and with the remind success text.
     */
    private void remaindUploadPost(String appealId, String content) {
        ApiClient.remindIssue(this, content, appealId, new ResponseCallback<BooleanResponse>() {
                    @Override
                    public void onFailure(ApiException e) {
                        mIsFirst = true;
                        super.onFailure(e);
                        toastIfResumed(e.getErrorMessage());
                    }

                    @Override
                    public void onSuccess(BooleanResponse response) {
                        if (!isFinishing()) {
                            if (response.isSuccess() && response.response.getModule().booleanValue()) {
                                mIsFirst = false;
                                toastIfResumed(R.string.issue_urgent_success);
                                EventBus.getDefault().post(new RefreshEvent(-1L, 1));
                                IssueInfoListActivity.start((Activity) mContext, -1, mContext.getString(R.string.module_issue), mState, mThemeType);
                                finish();
                            } else {
                                mIsFirst = true;
                                toastIfResumed(response.getErrorMessage());
                                if ("IOE100-01".equals(response.getErrorCode())) {
                                    startActivity(new Intent(IssueEvaluateActivity.this, LoginActivity.class));
                                }
                            }
                        }
                    }
                }

        );
    }

}
