/*
 * Shows a single screen with a fixed case-list title that hosts an AppointmentListFrgament in
 * STATE_CASE mode, committed into the container once in onCreate after the layout has been set.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.AppointmentListFrgament;

public class DisputeCaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_case);
        setTitle("经典案例");
        AppointmentListFrgament mCaseFragment = AppointmentListFrgament.CreatFragment(AppointmentListFrgament.STATE_CASE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mCaseFragment).commit();
    }
}
