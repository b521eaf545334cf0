package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;

/**
 * 积分活动: the page behind the points banner of the SR home page. It tells how the activity
 * works and leads to the user's own points.
 */
public class IntegralActivityActivity extends ActionBarActivity {

    public static void start(Context context) {
        final Intent intent = new Intent(context, IntegralActivityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_activity);
        setTitle(R.string.integral_activity_title);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_integral_activity_mine).setOnClickListener(this);
        findViewById(R.id.tv_integral_activity_rule).setOnClickListener(this);
    }

    @Override
    protected void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_integral_activity_mine:
                // MyIntegralActivity asks for a login itself.
                MyIntegralActivity.start(this);
                break;
            case R.id.tv_integral_activity_rule:
                IntegralInstructionActivity.start(this);
                break;
            default:
                break;
        }
    }
}
