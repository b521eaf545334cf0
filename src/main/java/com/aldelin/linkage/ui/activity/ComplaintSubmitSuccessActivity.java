/*
 * Shows a confirmation screen after a complaint is submitted, displaying the code handed to
 * launch. launch stores the code in the "infoCode" extra, and onCreate reads it back before
 * building the layout. The text view is overwritten only when the code is non-empty, so the
 * layout's own text shows otherwise. The close label just finishes the activity.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.mobilelibrary.util.StringUtils;

public class ComplaintSubmitSuccessActivity extends ActionBarActivity {

    private TextView mRemainScore;
    private TextView mClose;
    private String infoCode;

    public static void launch(Activity activity,String infoCode) {
        Intent intent = new Intent(activity, ComplaintSubmitSuccessActivity.class);
        intent.putExtra("infoCode", infoCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent(getIntent());
        setTitle(R.string.apply_submit_success);
        setContentView(R.layout.activity_complaint_submit_result);
        mRemainScore = (TextView) findViewById(R.id.remain_score);
        mClose = (TextView) findViewById(R.id.submit_close);
        if(!StringUtils.isEmpty(infoCode)) {
            mRemainScore.setText(infoCode);
        }
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the extra written by launch; it is null when the activity was started without launch.
     */
    private void processIntent(Intent intent) {
        infoCode = intent.getStringExtra("infoCode");
    }

}
