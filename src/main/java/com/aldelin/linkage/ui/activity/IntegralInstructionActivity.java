/*
 * Shows a fixed page from activity_integral_instruction under the integral_instruction_title
 * heading, with nothing loaded. start opens it from a Context, and the action bar's left button
 * finishes it.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;

/**
 * 积分说明: how the points of MyIntegralActivity are earned, one paragraph per category of its
 * pie chart.
 */
public class IntegralInstructionActivity extends ActionBarActivity {

    public static void start(Context context) {
        final Intent intent = new Intent(context, IntegralInstructionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_instruction);
        setTitle(R.string.integral_instruction_title);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
