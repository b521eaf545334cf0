/*
 * Shows the user's grid contact and the current questionnaire, and lets the user give one star
 * rating with a comment. onCreate builds the views through initView. Each onResume calls refresh,
 * which fetches the questionnaire detail; handlePageInfo then fills in the title and description
 * and shows either the saved evaluation as read-only or an editable form. The questionnaire id and
 * answered flag that handlePageInfo stores are what onClick passes to QuestionAnswerActivity.
 * Before the detail arrives, mQuestionId is still null and mIsAnswer is false.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.GridUserInfo;
import com.lanletia.linkage.api.entity.QuestionnaireVo;
import com.lanletia.linkage.api.response.QuestionnaireResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.store.GridUserStore;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.net.ApiException;

public class QuestionMainActivity extends ActionBarActivity{


    private TextView mGrid_name;
    private TextView mGrid_org;
    private TextView mGrid_phone;
    private ImageView mGrid_userHead;
    private TextView mQuestionContent;
    private TextView mQuestionTitle;
    private Button grid_evaluate_submit;

    private RatingBar question_grade_rtbr;
    private TextView evaluteResult;
    private EditText evaluteContent;
    private LinearLayout mUserQuestionLayout;


    /**
     * Grid member whose name, org and mobile are displayed. Its id keys both the questionnaire
     * request and the evaluation submit, and its mobile is the number offered in the dialer.
     */
    private GridUserInfo mGridUserInfo;
    /**
     * Set only in handlePageInfo and used as the id passed to the answer screen.
     */
    private String mQuestionId; //问卷ID

    private boolean mIsAnswer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGridUserInfo = new GridUserInfo();
        setTitle(R.string.module_questions);
        setContentView(R.layout.activity_question_main);
        GridUserStore store = new GridUserStore();
        store.saveGridUser(mGridUserInfo);
        initView();
        if (!user.checkLogin(this)) {
        } else if (!user.checkLoginGrid(this)) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from QuestionAnswerActivity picks up the
        // new hasAnswered flag and evaluation state.
        refresh();
    }

    private void initView(){
        mQuestionContent = (TextView)findViewById(R.id.questionContentId);
        mQuestionTitle = (TextView)findViewById(R.id.questionTitleId);
        mGrid_userHead = (ImageView)findViewById(R.id.grid_userHeadId);
        mGrid_name = (TextView)findViewById(R.id.grid_name_id);
        mGrid_org = (TextView)findViewById(R.id.grid_org_id);
        mGrid_phone = (TextView)findViewById(R.id.grid_phone_id);
        // Clicks on this and the views wired below are all handled in onClick, switching on the
        // view id.
        mGrid_phone.setOnClickListener(this);

        question_grade_rtbr = (RatingBar)findViewById(R.id.question_grade_rtbr);
        evaluteResult = (TextView)findViewById(R.id.evaluteResultId);
        // Hidden until an evaluation exists; handlePageInfo or a successful submit reveals it.
        evaluteResult.setVisibility(View.GONE);
        evaluteContent = (EditText)findViewById(R.id.content);

        grid_evaluate_submit = (Button)findViewById(R.id.grid_evaluate_submit);
        grid_evaluate_submit.setOnClickListener(this);

        mUserQuestionLayout = (LinearLayout)findViewById(R.id.userQuestionLayoutId);
        mUserQuestionLayout.setOnClickListener(this);

        mQuestionContent.setOnClickListener(this);
        mQuestionTitle.setOnClickListener(this);
        // Fills the contact fields once from mGridUserInfo; the later detail load does not update
        // them.
        showData();
    }


    private void showData(){
        mGrid_name.setText(mGridUserInfo.userName);
        mGrid_org.setText(mGridUserInfo.orgName);
        mGrid_phone.setText(mGridUserInfo.mobile);
    }

    private void refresh(){
        String gridOrgId = App.getApplication().getCurrentUser().getGridOrgId();
        // The detail is requested only when the current user has a non-empty grid org id;
        // otherwise the page keeps what it already shows.
        if (gridOrgId == null || gridOrgId.equals("")) {
        } else {
            loadPageDataInfo();
        }
    }

    /**
     * 加载问卷
     */
    private void loadPageDataInfo(){
        ApiClient.getQuestionnaireDetail(null, mGridUserInfo.getId(), new ResponseCallback<QuestionnaireResponse>() {
            @Override
            public void onResponse(QuestionnaireResponse response) {
                if (response.isSuccess()) {
                    handlePageInfo(response.response.getModule());
                } else {
                    handleError(response.errorInfo);
                }
            }

            @Override
            public void onError(ApiException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * 渲染页面数据
     */
    private void handlePageInfo(QuestionnaireVo vo) {
        mQuestionId = vo.questionnaire.id;
        mIsAnswer =  vo.hasAnswered;
        mQuestionContent.setText(vo.questionnaire.description);
        // The title is wrapped in <u> and rendered through Html.fromHtml so that it shows
        // underlined, like a link. onClick later passes its plain text on as the title of the
        // answer screen.
        mQuestionTitle.setText(Html.fromHtml("<u>"+vo.questionnaire.title+"</u>"));

        // A non-null evaluate means the user has already rated. The stored star count and text are
        // then shown and every input is locked; otherwise the form is opened for input.
        if(vo.evaluate!=null){
            grid_evaluate_submit.setVisibility(View.GONE);
            question_grade_rtbr.setRating(vo.evaluate.star);
            evaluteContent.setText(vo.evaluate.content);
            evaluteContent.setEnabled(false);
            question_grade_rtbr.setEnabled(false);
            evaluteResult.setVisibility(View.VISIBLE);
        }else{
            grid_evaluate_submit.setVisibility(View.VISIBLE);
            evaluteContent.setEnabled(true);
            question_grade_rtbr.setEnabled(true);
            evaluteResult.setVisibility(View.GONE);
        }
    }


    /**
     * 提交评价
     */
    private  void submitEvalute(){
        //判断评分为空
        if(question_grade_rtbr.getRating()<=0){
            // A rating of zero counts as no rating, and no request is sent.
            toastIfResumed(R.string.issue_evaluate_rating);
        }else{
            // The float rating is cut to an int and sent as a string, so 3.5 stars becomes "3".
            int rating = (int)question_grade_rtbr.getRating();
            ApiClient.submitEvaluate(this, mGridUserInfo.getId(), String.valueOf(rating), evaluteContent.getText().toString(), new ResponseCallback<BooleanResponse>() {
                @Override
                public void onResponse(BooleanResponse response) {
                    if (response.isSuccess()) {
                        toastIfResumed(R.string.issue_evaluate_success);
                        // On success the form is locked in the same way handlePageInfo locks an
                        // existing evaluation, without reloading the page.
                        evaluteResult.setVisibility(View.VISIBLE);
                        evaluteContent.setEnabled(false);
                        question_grade_rtbr.setEnabled(false);
                        grid_evaluate_submit.setVisibility(View.GONE);
                    } else {
                        handleError(response.errorInfo);
                    }
                }

                @Override
                public void onError(ApiException exception) {
                    handleError(exception);
                }
            });
        }
    }



    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.grid_evaluate_submit:
                submitEvalute();
                break;
            // The layout, title and description all open the answer screen with the last loaded
            // id, the answered flag and the title as shown.
            case R.id.userQuestionLayoutId:
            case R.id.questionTitleId:
            case R.id.questionContentId:
                //启动问答Activity
                QuestionAnswerActivity.lunchActivity(this,mQuestionId,mIsAnswer,mQuestionTitle.getText().toString());
                break;
            // Opens the dialer with the member's mobile filled in, so the user still confirms
            // before any call is placed.
            case R.id.grid_phone_id:
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mGridUserInfo.mobile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }
}
