/*
 * Shows the outcome of a grid participant application, chosen by the result_type extra: 0 under
 * review, 2 failed with a caller-supplied explanation and a resubmit link, 3 submitted. The
 * resubmit link reopens GridApplyActivity in restore mode. The back key and the action-bar left
 * button both go through returnEvent. After a successful submission, returnEvent opens the main
 * screen's personal tab; otherwise it just closes this screen.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.RemoteImageView;

public class GridApplyResultActivity extends ActionBarActivity implements View.OnClickListener {
    private View viewFill;
    private RemoteImageView ivResultImage;
    private TextView tvResultName;
    private TextView tvResultExplain;
    private TextView tvResultResubmit;

    /**
     * Holds an explanation that is only shown in the FAIL state.
     */
    private String mResultExplain;
    private int mResultType;

    /**
     * Any other value leaves the layout as inflated, including the -1 default used when the extra
     * is absent.
     */
    private static final int REVIEW = 0;
    private static final int FAIL = 2;
    private static final int SUCCESS = 3;

    /**
     * The explanation extra is omitted when null, and getStringExtra then returns null.
     */
    public static void launch(Activity activity, int resultType, String resultExplain) {
        Intent intent = new Intent(activity, GridApplyResultActivity.class);
        intent.putExtra("result_type", resultType);
        if (resultExplain != null)
            intent.putExtra("result_explain", resultExplain);
        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        this.mResultType = intent.getIntExtra("result_type", -1);
        mResultExplain = intent.getStringExtra("result_explain");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        processIntent(getIntent());
        setContentView(R.layout.activity_grid_apply_result);
		setTitle(R.string.apply_participant);
        // The action-bar back button behaves the same as the hardware back key.
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnEvent();
            }
        });

        initView();
        initData();
    }

    private void initView() {
        viewFill = findViewById(R.id.view_fill);
        ivResultImage = (RemoteImageView) findViewById(R.id.result_image);
        tvResultName = (TextView) findViewById(R.id.result_name);
        tvResultExplain = (TextView) findViewById(R.id.result_explain);
        tvResultResubmit = (TextView) findViewById(R.id.result_resubmit);
        tvResultResubmit.setOnClickListener(this);
    }

    private void initData() {
        if (this.mResultType == REVIEW) {
            viewFill.setVisibility(View.VISIBLE);
            ivResultImage.setImageResource(R.drawable.icon_apply_review);
            tvResultName.setText(R.string.apply_audit);
            tvResultExplain.setText(R.string.apply_result_note);
            tvResultResubmit.setVisibility(View.GONE);
        } else if (this.mResultType == FAIL) {
            viewFill.setVisibility(View.GONE);
            ivResultImage.setImageResource(R.drawable.icon_apply_fail);
            tvResultName.setText(R.string.apply_audit_fail);
            // The failure text comes only from the caller, so a FAIL launch with no explanation
            // shows an empty line.
            tvResultExplain.setText(mResultExplain);
            tvResultResubmit.setVisibility(View.VISIBLE);
        } else if (this.mResultType == SUCCESS) {
            viewFill.setVisibility(View.VISIBLE);
            ivResultImage.setImageResource(R.drawable.icon_apply_success);
            tvResultName.setText(R.string.apply_submit_success);
            tvResultExplain.setText(R.string.apply_result_note);
            tvResultResubmit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.result_resubmit) {
            // Passing true makes GridApplyActivity refill the form from the saved application.
            // This screen stays open underneath.
            GridApplyActivity.launch(this, true);
        }
    }

    /**
     * Back goes to returnEvent and super is skipped, so the default back handling is not used for
     * this key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnEvent();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnEvent() {
        // After success, this goes to MainActivity's personal tab and returns without finishing
        // this activity. Every other type simply finishes.
        if (this.mResultType == SUCCESS) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("target", "tab_personal");
            startActivity(intent);
            return;
        }
        finish();
    }
}
