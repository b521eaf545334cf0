/*
 * Shows a three-tab screen for mediation appointments, swapping one of three fragments into the
 * container as the radio group's checked tab changes. Each fragment is built once in initFragment
 * and reused, so switching tabs replaces the container's contents rather than creating new
 * fragments. The tab listener restyles the underline views and tab text, then calls replaceMoudle.
 * replaceMoudle sets the title, shows the create icon only for the first tab and commits the
 * fragment replacement. Tapping the create icon opens DisputeAddActivity.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.AppointmentDoingFragment;
import com.aldelin.linkage.ui.fragment.AppointmentListFrgament;

public class DisputeAppointmentActivity extends ActionBarActivity {
    private RadioGroup mTabGroup;
    private RadioButton mPending;
    private RadioButton mDoing;
    private RadioButton mHandled;
    private TextView mLine1;
    private TextView mLine2;
    private TextView mLine3;
    /**
     * List fragment in STATE_HAND mode, shown for position 0; mDoneFragment is the same class in
     * STATE_DONE mode, shown for position 2.
     */
    private AppointmentListFrgament mHandFragment;
    private AppointmentDoingFragment mDoingFragment;
    private AppointmentListFrgament mDoneFragment;
    /**
     * Create icon, visible only while position 0 is shown; its clicks are registered with this
     * activity and handled in doOnClick.
     */
    private ImageView mMImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_appoinment);
        // Order matters: the fragments and views must exist before replaceMoudle(0), which uses
        // mMImageView and mHandFragment, or it would throw a NullPointerException. The container
        // is filled directly here because the group listener only fires on checked changes made
        // after it is registered.
        initFragment();
        initView();
        replaceMoudle(0);
    }

    private void initFragment() {
        mHandFragment = AppointmentListFrgament.CreatFragment(AppointmentListFrgament.STATE_HAND);
        mDoingFragment = new AppointmentDoingFragment();
        mDoneFragment = AppointmentListFrgament.CreatFragment(AppointmentListFrgament.STATE_DONE);
    }

    private void initView() {
        mLine1 = (TextView) findViewById(R.id.line1);
        mLine2 = (TextView) findViewById(R.id.line2);
        mLine3 = (TextView) findViewById(R.id.line3);
        mPending = (RadioButton) findViewById(R.id.pending_tabRb);
        mDoing = (RadioButton) findViewById(R.id.doing_tabRb);
        mHandled = (RadioButton) findViewById(R.id.handled_tabRb);
        mTabGroup = (RadioGroup) findViewById(R.id.group);
        mMImageView = (ImageView) findViewById(R.id.topic_create);
        mMImageView.setOnClickListener(this);
        mTabGroup.setOnCheckedChangeListener(mTabChangeListener);
    }

    /**
     * Each case gives the chosen tab's underline and text the theme colour, gives the other two
     * white underlines and secondary text, then shows the matching position. For example, checking
     * doing_tabRb highlights mLine2 and shows position 1. Any other id is ignored.
     */
    private RadioGroup.OnCheckedChangeListener mTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId) {
                case R.id.pending_tabRb:
                    mLine1.setBackgroundResource(R.color.theme_color_sr);
                    mLine2.setBackgroundResource(R.color.white);
                    mLine3.setBackgroundResource(R.color.white);
                    mHandled.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mDoing.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mPending.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    replaceMoudle(0);
                    break;

                case R.id.doing_tabRb:
                    mLine1.setBackgroundResource(R.color.white);
                    mLine2.setBackgroundResource(R.color.theme_color_sr);
                    mLine3.setBackgroundResource(R.color.white);
                    mHandled.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mDoing.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    mPending.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    replaceMoudle(1);
                    break;

                case R.id.handled_tabRb:
                    mLine1.setBackgroundResource(R.color.white);
                    mLine2.setBackgroundResource(R.color.white);
                    mLine3.setBackgroundResource(R.color.theme_color_sr);
                    mHandled.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    mDoing.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mPending.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    replaceMoudle(2);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void doOnClick(View v) {
        // Only topic_create is handled; any other clicked view falls through with no effect.
        switch (v.getId()) {
            case R.id.topic_create:
                Intent intent = new Intent(this, DisputeAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Maps a tab position to a title, a create-icon visibility and a fragment: 0 is the pending
     * tab with the icon shown, while 1 and 2 are the doing and handled tabs with the icon hidden.
     * Positions outside 0 to 2 change nothing. Each call commits a new replace transaction, so the
     * previous fragment leaves the container.
     */
    private void replaceMoudle(int postion) {
        switch (postion) {
            case 0:
                setTitle(R.string.dispute_waiting_mediation);
                mMImageView.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, mHandFragment).commit();
                break;

            case 1:
                setTitle(R.string.dispute_doing_mediation);
                mMImageView.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, mDoingFragment).commit();
                break;

            case 2:
                setTitle(R.string.dispute_already_mediation);
                mMImageView.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, mDoneFragment).commit();
                break;
        }
    }
}
