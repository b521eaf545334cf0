/*
 * Shows one questionnaire's questions and, unless opened in answered mode, collects and submits
 * the user's answers. getIntent writes the launch extras, and processIntent reads them back in
 * onCreate. The questionnaire id picks the questions that loadQuestionsData fetches, and
 * handleQuestionInfo adds one generated view per question to a single container. On commit,
 * sparseQuestionValue finds each question's input view again by the tag string derived from the
 * question, turns the input into Answer objects in answerList, and submitAnswer posts that list.
 * answerList and mIsFirst are shared between the validation pass and the network callbacks, and
 * both are reset when an attempt fails.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanletia.keyboard.KeyboardChangeHelper;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.Answer;
import com.lanletia.linkage.api.entity.Question;
import com.lanletia.linkage.api.response.QuestionListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.api.response.BooleanResponse;
import com.lanletia.linkage.view.QuestionViewFactory;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.mobilelibrary.net.ApiException;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerActivity extends ActionBarActivity implements KeyboardChangeHelper.KeyboardChangeListener{


    /**
     * These three keys are shared by getIntent, which writes the extras, and processIntent, which
     * reads them, so both sides must use the same constant.
     */
    private static final String QUESTIONNAIRE_ID="questionnaire_id";
    private static final String QUESTIONAIRE_ANSWER="questionnaire_answer";
    private static final String QUESTIONAIRE_ANSWER_TITLE="answer_title";

    private LinearLayout mQuestionItem_layout;

    private View mPublishView;
    private String mQuestionnaireId;

    /**
     * Gate for the commit button: true lets a tap run submitAnswer, false makes a tap only show a
     * tip.
     */
    private boolean mIsFirst=true;//用于判断一次参加

    private List<Question> mQuestionList = new ArrayList<>();

    /**
     * Answers built during one commit attempt. sparseQuestionValue and checkInfoParse fill it, and
     * submitAnswer sends it as is, so it has to be emptied after a failed attempt or the next
     * attempt would append a second set.
     */
    private List<Answer> answerList = new ArrayList<>();

    /**
     * When true, the questionnaire is shown as already answered: it gets a different title and no
     * commit button, and the flag is passed on to QuestionViewFactory.
     */
    private boolean mIsAnswer = false;

    private  String mAnswerTitle ="";

    /**
     * 启动Activity
     * @param activity
     * @param mQuestionnaireId
     */
    public static void lunchActivity(Activity activity,String mQuestionnaireId,boolean mIsAnswer,String answerTitle){
        activity.startActivity(getIntent(activity,mQuestionnaireId,mIsAnswer,answerTitle));
    }

    /**
     * 获取传递的intent
     * @return
     */
    public static Intent getIntent(Context context, String mQuestionnaireId,boolean mIsAnswer,String answerTitle) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionAnswerActivity.class);
        intent.putExtra(QUESTIONNAIRE_ID, mQuestionnaireId);
        intent.putExtra(QUESTIONAIRE_ANSWER, mIsAnswer);
        intent.putExtra(QUESTIONAIRE_ANSWER_TITLE,answerTitle);
        return intent;
    }

    private void processIntent(Intent intent) {
        mQuestionnaireId = intent.getStringExtra(QUESTIONNAIRE_ID);
        // A missing extra reads as false, so a caller that omits it gets the editable mode.
        mIsAnswer = intent.getBooleanExtra(QUESTIONAIRE_ANSWER,false);
        mAnswerTitle = intent.getStringExtra(QUESTIONAIRE_ANSWER_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the title is chosen and before loading, because both read mIsAnswer and
        // mQuestionnaireId.
        processIntent(getIntent());
        if(!mIsAnswer)
            setTitle(R.string.module_questions);
        else
            setTitle(R.string.quesiont_answer_over);
        setContentView(R.layout.activity_question_answer);
        // Found before loading starts, because handleQuestionInfo adds the question views to this
        // container from the response callback.
        mQuestionItem_layout = (LinearLayout)findViewById(R.id.questionItem_layoutId);
        ((TextView)findViewById(R.id.question_answer_title)).setText(mAnswerTitle);
        loadQuestionsData();
        initActionBar();
        KeyboardChangeHelper helper = new KeyboardChangeHelper(this);
        helper.setKeyboardChangeListener(this);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {

    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        mActionBarHost.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // The commit button is added only in editable mode, so an answered questionnaire offers no
        // way to submit from this screen.
        if(!mIsAnswer) {
            ActionBarHost.ActionBarButton actionBarButton = new ActionBarHost.ActionBarButton(getString(R.string.commit), 0, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // mIsFirst becomes false while a submit is in flight and after success, and is
                    // set back to true on any failure, so a failed attempt can be retried.
                    if (mIsFirst) {
                        submitAnswer();
                    } else {
                        toastIfResumed(R.string.question_answer_tip);
                    }
                }
            });
            mPublishView = mActionBarHost.addActionButton(actionBarButton);
        }
    }

    private void loadQuestionsData(){
        ApiClient.getQuestionnaireQuestions(this,mQuestionnaireId,new ResponseCallback<QuestionListResponse>() {
            @Override
            public void onResponse(QuestionListResponse response) {
                if(response.isSuccess()){
                    handleQuestionInfo(response.response.getModule());
                }else{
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
     * 解析题目
     * @param questions
     */
    private void handleQuestionInfo(List<Question> questions){
        // The fetched list replaces mQuestionList, which sparseQuestionValue later walks in the
        // same order to read the answers back.
        mQuestionList = questions;
        for(Question question:mQuestionList){
            String type = question.type;
            // The parse methods look views up by tags derived from the question's id, seq and
            // option index, so these must match the tags on the views this factory creates.
            QuestionViewFactory mQuestionFactory = new QuestionViewFactory(this,question,mIsAnswer);
            // A question whose type is not single, multiple or text gets no view and is also
            // skipped when answers are parsed.
            if(type.equals("single")){
                mQuestionItem_layout.addView(mQuestionFactory.createSingleChoiceView());
            }else if(type.equals("multiple")){
                mQuestionItem_layout.addView(mQuestionFactory.createMultipleChoiceView());
            }else if(type.equals("text")){
                mQuestionItem_layout.addView(mQuestionFactory.createTextView());
            }
        }
    }

    /**
     * 解析答案信息
     * @return
     */
    private boolean checkInfoParse(Question question){
       // Example: with options 0 and 2 checked, optionContent becomes "A,C," and the trailing
       // comma is cut to give "A,C". If nothing is checked, no Answer is added and false is
       // returned, which fails the whole submit.
       boolean isEnable = false;

       String optionContent = "";
       List<String> optList = question.optionList;
       for(int i=0;i<optList.size();i++){
           // Each checkbox is found by the tag "cb<id>_<seq>_<index>"; for id 7, seq 2 and the
           // third option that is "cb7_2_2".
           CheckBox cb = (CheckBox)mQuestionItem_layout.findViewWithTag("cb"+question.id+"_"+question.seq+"_"+i);
           if(cb.isChecked()){
               optionContent+=sparseRCValue(i)+",";
           }
       }

        if(!optionContent.equals("")) {
            Answer answer = new Answer();
            answer.content = optionContent.substring(0, optionContent.length() - 1);
            answer.questionId = question.id;
            answerList.add(answer);
            isEnable = true;
        }

        return isEnable;
    }

    /**
     * 用于解析填写和单选数据
     */
    private boolean sparseQuestionValue(){
        // Walks every question in display order and appends one Answer per answered question. It
        // returns false at the first unanswered single, multiple or text question and leaves the
        // earlier answers in answerList for the caller to clear.
        Answer answer = null;
        for(Question question:mQuestionList){
            String type = question.type;
           if(type.equals("single")){
               RadioGroup rGroup = (RadioGroup)mQuestionItem_layout.findViewWithTag("rg_"+question.id+"_"+question.seq);
               // getCheckedRadioButtonId gives -1 when nothing is selected, and the lookup then
               // yields no button, which is the null case handled below.
               RadioButton rButton = (RadioButton)mQuestionItem_layout.findViewById(rGroup.getCheckedRadioButtonId());
               if(rButton == null){
                   return false;
               }
               answer = new Answer();
               // The option index is taken from the last character of the selected button's tag
               // and turned into a letter; a tag ending in "3" gives "D".
               String rid = rButton.getTag().toString();
               answer.content = sparseRCValue(Integer.parseInt(rid.substring(rid.length()-1,rid.length())));
               answer.questionId= question.id;
               answerList.add(answer);
           }else if(type.equals("multiple")){
               if(!checkInfoParse(question)){
                   return false;
               }
           }else if(type.equals("text")){
               EditText txt = (EditText)mQuestionItem_layout.findViewWithTag("txt_"+question.id);
               String value = txt.getText().toString();
               // An empty field counts as unanswered; text made only of spaces is accepted.
               if(value==null || value.equals("")){
                   return false;
               }
               answer = new Answer();
               answer.content = txt.getText().toString();
               answer.questionId= question.id;
               answerList.add(answer);
           }

        }
        return true;
    }


    /**
     * Maps an option index to its letter label: 0 gives "A", 2 gives "C" and 9 gives "J".
     */
    private String sparseRCValue(int i){
        String r = "A";
        switch(i){
            case 0:r="A";break;
            case 1:r="B";break;
            case 2:r="C";break;
            case 3:r="D";break;
            case 4:r="E";break;
            case 5:r="F";break;
            case 6:r="G";break;
            case 7:r="H";break;
            case 8:r="I";break;
            case 9:r="J";break;
        }
        return r;
    }

    /**
     * 提交答案
     */
    private void submitAnswer(){
        // Validation runs before any request is sent; on failure the partial answerList is cleared
        // so a retry starts empty.
        if(!sparseQuestionValue()){
            answerList.clear();
            toastIfResumed(R.string.question_answer_faile);
        }else{
            // Set before the request so that further taps while it is in flight only show the tip.
            mIsFirst=false;
            ApiClient.submitQuestionnaireAnswers(this, mQuestionnaireId, answerList, new ResponseCallback<BooleanResponse>() {
                @Override
                public void onResponse(BooleanResponse response) {
                    if(response.isSuccess()){
                        mIsFirst=false;
                        toastIfResumed(R.string.question_answer_suc);
                        // On success the screen closes, so mIsFirst staying false only blocks taps
                        // until finish takes effect.
                        finish();
                    }else{
                        // A rejected submit reopens the gate and drops the sent answers, so the
                        // user can correct them and commit again.
                        mIsFirst=true;
                        answerList.clear();
                        handleError(response.errorInfo);
                    }
                }

                @Override
                public void onError(ApiException exception) {
                    mIsFirst=true;
                    answerList.clear();
                    handleError(exception);
                }
            });
        }
    }
}
