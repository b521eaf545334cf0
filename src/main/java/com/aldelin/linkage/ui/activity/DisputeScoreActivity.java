/*
 * Lets the user rate a dispute mediation or a psychological case with whole stars and a text, or
 * shows an earlier rating read-only. The intent decides the mode: with an EvaluateDispute extra
 * the stars and text are disabled and filled from it; without one a confirm button is added that
 * calls upData. upData checks the star count, picks the record id and posts the evaluation through
 * SRAPI. The screen closes only when the server reports success and a true module value.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.DisputeMediation;
import com.aldelin.linkage.api.entity.EvaluateDispute;
import com.aldelin.linkage.api.entity.Psychological;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;

public class DisputeScoreActivity extends ActionBarActivity {
    private RatingBar mStarRatingBar;
    private EditText mContentEdit;
    private DisputeMediation mMediationVo;
    private Psychological mPsychological;
    private EvaluateDispute mEvaluateDispute;
    /**
     * Non-null means the rating is for the psychological record rather than the mediation; the
     * value is also passed on to the API call.
     */
    private String mModleType;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        mMediationVo = (DisputeMediation) getIntent().getSerializableExtra("extra_data");
        mPsychological = (Psychological) getIntent().getSerializableExtra("psychological");
        mEvaluateDispute = (EvaluateDispute) getIntent().getSerializableExtra("extra_evaluateDispute");
        mModleType = getIntent().getStringExtra("modleType");
        initView();
        // Read-only mode disables both widgets so the shown rating can't be edited, and adds no
        // confirm button, so upData is never reached.
        if(mEvaluateDispute!=null){
            setTitle("查看评价");
            mStarRatingBar.setEnabled(false);
            mContentEdit.setEnabled(false);
            fillData();
        }else {
            setTitle("评价");
            addRightButton(new ActionBarHost.RightButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button does nothing unless at least one of the records to be rated came
                    // with the intent.
                    if(mMediationVo!=null || mPsychological!=null){
                        upData();
                    }
                }
            }));
        }
    }

    private void fillData() {
      mStarRatingBar.setRating(mEvaluateDispute.star);
        mContentEdit.setText(mEvaluateDispute.content);
    }

    private int action_state = 0;
    private void upData() {
        // Step size 1 keeps the rating whole, so the cast loses nothing; for example 3 stars sends
        // 3.
        int star = (int) mStarRatingBar.getRating();
        // Zero stars counts as no choice and is rejected with a toast before any request is made.
        if(star==0){
            toastIfResumed("请选择评价等级");
        }else {
            String id = null;
            // Whenever modleType was given, the id comes from the psychological record; otherwise
            // it comes from the mediation record.
            if (mModleType!=null){
                 id = mPsychological.getId();
            }else{
                 id = mMediationVo.getId();
            }

            SRAPI.evaluateDisputeMediation(this,mModleType,id,star, mContentEdit.getText().toString(), new SimpleResponseListener<BooleanResponse>() {
                @Override
                public void onSuccess(BooleanResponse response) {
                    // Failure has two levels: a failed response shows the server's error message,
                    // while a successful response whose module is false shows a generic failure
                    // toast and keeps the screen open for another try.
                    if (response.isSuccess()){
                        Boolean module = response.response.getModule();
                        if (module){
                            toastIfResumed("评价成功");
                            finish();
                        }else {
                            toastIfResumed("评价失败");
                        }

                    }else {
                        toastIfResumed(response.getErrorMessage());
                    }
                }
            });
        }

    }


    private void initView() {
        mStarRatingBar = (RatingBar) findViewById(R.id.grade_star);
        mContentEdit = (EditText) findViewById(R.id.edit_content);
        // Whole-star steps make the int cast in upData exact.
        mStarRatingBar.setStepSize(1);
    }


}
