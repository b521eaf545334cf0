/*
 * Shows a confirmation screen after a complaint is submitted, showing the code passed to launch
 * and closing when the close text is tapped.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.utils.StringUtils;

public class ComplaintSubmitSuccessActivity extends ActionBarActivity {
    /**
     * Starts the screen with infoCode under the same extra key that processIntent reads back.
     */
    public static void launch(Activity activity, String infoCode){
        Intent intent = new Intent(activity, ComplaintSubmitSuccessActivity.class);
        intent.putExtra("infoCode", infoCode);
        activity.startActivity(intent);
    }

    private TextView mRemainScore;
    private TextView mClose;
    private String infoCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so infoCode is ready by the time the views are bound.
        processIntent(getIntent());
        setTitle(R.string.apply_submit_success);
        setContentView(R.layout.activity_complaint_submit_result);
        mRemainScore = (TextView) findViewById(R.id.remain_score);
        mClose = (TextView) findViewById(R.id.submit_close);
        // A missing or empty code leaves the layout's own text in place.
        if(!StringUtils.isEmpty(infoCode)){
            mRemainScore.setText(infoCode);
        }
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void processIntent(Intent intent){
        infoCode = intent.getStringExtra("infoCode");
    }
}
