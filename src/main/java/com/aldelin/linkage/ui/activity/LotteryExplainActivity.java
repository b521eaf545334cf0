/*
 * Shows the lottery rules, passed in as an HTML string, in a scrollable text view, or hides that
 * view when no text is given.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;

public class LotteryExplainActivity extends ActionBarActivity{

    private TextView mTextView;
    private String mActivityDetails;

    public static void launch(Activity activity, String activityDetails) {
        Intent intent = new Intent(activity, LotteryExplainActivity.class);
        // A null text adds no extra, which later reads back as null and hides the text view.
        if(activityDetails != null) {
            intent.putExtra("activity_details", activityDetails);
        }
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        mActivityDetails = intent.getStringExtra("activity_details");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_rule);
        needSession();
        processIntent(getIntent());

        setTitle(R.string.lottery_introduce);
        mTextView = (TextView) findViewById(R.id.text);

        // Null and empty text both hide the view. Otherwise the HTML is rendered, and
        // ScrollingMovementMethod lets long text scroll inside the view itself.
        if(TextUtils.isEmpty(mActivityDetails)) {
            mTextView.setVisibility(View.GONE);
        }else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(Html.fromHtml(mActivityDetails));
            mTextView.setMovementMethod(new ScrollingMovementMethod());
        }
    }
}
