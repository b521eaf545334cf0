/*
 * Lets a signed-in user report a clue, a topic or a comment by choosing one reason from a radio
 * group and tapping submit. launch() packs a type code, a comment flag and whichever item objects
 * are non-null; processIntent reads back only the extra that matches that combination, and onClick
 * dispatches to the same combination. The radio listener maps the chosen button to a report type
 * code and enables submit; doReport and doCommentReport send the request. The unClick flag is
 * shared between the click handler and the callbacks, so only one request is in flight at a time.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Comment;
import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.NewsMyComments;
import com.aldelin.linkage.api.entity.TopicVo;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

public class ReportActivity extends ActionBarActivity implements
        View.OnClickListener{

    private InformationVo mClue;
    private TopicVo mTopic;
    private Comment mComment;
    private RadioGroup mRadiogroup;
    private RadioButton mRadio0;
    private RadioButton mRadio1;
    private RadioButton mRadio2;
    private RadioButton mRadio3;
    private RadioButton mRadio4;
    private RadioButton mRadio5;
    private TextView mSubmit;
    /**
     * Defaults to -1 when the extra is missing, which matches none of the branches in
     * processIntent or onClick.
     */
    private int mInforType;
    private int mReportType;
    /**
     * True while a submit is allowed; set false when a request starts and back to true on either
     * failure path.
     */
    private boolean unClick = true;
    private boolean unComment;
    private NewsMyComments mNewsComment;

    public static void launch(Activity activity, int inforType, boolean unComment, InformationVo clue, TopicVo topic, Comment comment, NewsMyComments newsMyComments) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("infor_type", inforType);
        intent.putExtra("un_comment", unComment);
        if (clue!=null){
            intent.putExtra("clue", clue);
        }
        if (topic!=null){
            intent.putExtra("topic", topic);
        }
        if (comment!=null){
            intent.putExtra("comment", comment);
        }
        if (newsMyComments!=null){
            intent.putExtra("newsComment", newsMyComments);
        }
        activity.startActivity(intent);
    }

    /**
     * With the comment flag, type 1 reads a news comment and any other type reads a plain comment.
     * Without it, type 0 reads a clue and type 5 reads a topic; other types load nothing.
     */
    private void processIntent(Intent intent) {
        mInforType = intent.getIntExtra("infor_type", -1);
        unComment = intent.getBooleanExtra("un_comment", false);
        if (unComment) {
            if (mInforType == 1) {
                mNewsComment = (NewsMyComments) intent.getSerializableExtra("newsComment");
            } else {
                mComment = (Comment) intent.getSerializableExtra("comment");
            }
        } else {
            if (mInforType == 0) {
                mClue = (InformationVo) intent.getSerializableExtra("clue");
            } else if (mInforType == 5) {
                mTopic = (TopicVo) intent.getSerializableExtra("topic");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        processIntent(getIntent());
        setTitle(R.string.report);
        setContentView(R.layout.activity_report);
        initView();
    }

    /**
     * Radio buttons 0 to 4 map to report types 1, 2, 3, 4 and 6, and button 5 maps to 99. Any
     * selection switches submit to the solid background and makes it clickable.
     */
    private RadioGroup.OnCheckedChangeListener onRadioGroupChecked = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == mRadio0.getId()) {
                mReportType = 1;
            } else if (checkedId == mRadio1.getId()) {
                mReportType = 2;
            } else if (checkedId == mRadio2.getId()) {
                mReportType = 3;
            } else if (checkedId == mRadio3.getId()) {
                mReportType = 4;
            } else if (checkedId == mRadio4.getId()) {
                mReportType = 6;
            } else if (checkedId == mRadio5.getId()) {
                mReportType = 99;
            }
            mSubmit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_solid));
            mSubmit.setClickable(true);
        }
    };

    private void initView() {
        mRadiogroup = (RadioGroup) findViewById(R.id.rg_content);
        mRadio0 = (RadioButton) findViewById(R.id.radio_button0);
        mRadio1 = (RadioButton) findViewById(R.id.radio_button1);
        mRadio2 = (RadioButton) findViewById(R.id.radio_button2);
        mRadio3 = (RadioButton) findViewById(R.id.radio_button3);
        mRadio4 = (RadioButton) findViewById(R.id.radio_button4);
        mRadio5 = (RadioButton) findViewById(R.id.radio_button5);
        mSubmit = (TextView) findViewById(R.id.tv_submit);
        mRadiogroup.setOnCheckedChangeListener(onRadioGroupChecked);
        mSubmit.setOnClickListener(this);

        // Must come after setOnClickListener, which makes a view clickable; submit stays disabled
        // until a reason is checked.
        mSubmit.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // The branch order mirrors processIntent, so each branch reads only the object that
            // was loaded for its type.
            if (unClick && !unComment && mInforType == 0) {
                doReport(mClue.information.id, mClue.information.publishDate, mClue.information.mobile, mClue.information.themeContentId);
            } else if (unClick && !unComment && mInforType == 5) {
                doReport(mTopic.casualTalk.id, mTopic.casualTalk.publishDate, mTopic.casualTalk.mobile, mTopic.casualTalk.themeContentId);
            } else if (unClick && unComment) {
                if (mInforType == 1) {
                    // A comment type of 0 uses the comment date; any other type uses the reply
                    // date.
                    doCommentReport(mNewsComment.id, (mNewsComment.commentType == 0L ? mNewsComment.commentDate : mNewsComment.replyDate));
                } else {
                    doCommentReport(mComment.id, (mComment.commentType == 0L ? mComment.commentDate : mComment.replyDate));
                }
            }

        }
    }

    private void doReport(long infoId, long publishDate, String publishUserMobile, long themeContentId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        // The request is sent only when checkLogin passes; otherwise nothing is sent and unClick
        // stays true.
        if (user.checkLogin(this)) {
            unClick = false;
            // Sends the item id, its publish date, the publisher's mobile and theme id, plus the
            // current user's id and mobile and the chosen report type.
            API.addReport(this, infoId, mInforType, publishDate, publishUserMobile, themeContentId, user.getId(), user.getMobile(), mReportType, new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    if (isFinishing()) {
                        return;
                    }
                    if (response.isSuccess() && response.response.getModule()) {
                        ToastUtil.toast(ReportActivity.this, "举报成功");
                        // unClick turns false when the request is sent, so taps are ignored until a
                        // reply arrives and while the screen finishes. Both failure paths set it back to true.
                        unClick = false;
                        finish();
                    } else {
                        toastIfResumed(response.getErrorMessage());
                        unClick = true;
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMsg());
                    unClick = true;
                }
            });
        }
    }

    /**
     * Follows the same network check, login gate and unClick handling as doReport, but sends no
     * publisher mobile or theme id.
     */
    private void doCommentReport(long infoId, long publishDate) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        if (user.checkLogin(this)) {
            unClick = false;
            API.addCommentReport(this, infoId, mInforType, publishDate, user.getId(), user.getMobile(), mReportType, new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    if (isFinishing()) {
                        return;
                    }
                    if (response.isSuccess() && response.response.getModule()) {
                        ToastUtil.toast(ReportActivity.this, "举报成功");
                        unClick = false;
                        finish();
                    } else {
                        toastIfResumed(response.getErrorMessage());
                        unClick = true;
                    }
                }

                @Override
                public void onError(HError error) {
                    super.onError(error);
                    toastIfResumed(error.getErrorMsg());
                    unClick = true;
                }
            });
        }
    }
}
