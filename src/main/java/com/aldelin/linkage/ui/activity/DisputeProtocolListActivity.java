/*
 * Hosts two dispute lists under a two-tab radio group, showing one fragment at a time in the
 * container view. Both fragments are created once in onCreate and reused, so switching tabs puts
 * the same instances back with replace rather than building new ones. The checked-change listener
 * restyles the tab underlines and labels, then calls replaceMoudle with 0 or 1, which sets the
 * screen title and commits the fragment swap.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.DisputeProtocolListFragment;
import com.aldelin.linkage.ui.fragment.DisputeTellListFragment;

public class DisputeProtocolListActivity extends ActionBarActivity {
    private static final String TAG = "DisputeProtocolListActi";
    private TextView mLine1, mLine2;
    private RadioButton mPending, mHandled;
    private RadioGroup mTabGroup;
    private DisputeProtocolListFragment mProtocolListFragment;
    private DisputeTellListFragment mDisputeTellListFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_task);
        // These are created before the first replaceMoudle call, which needs them, and every later
        // tab change reuses them, so each tab always gets the same fragment object back.
        mProtocolListFragment = new DisputeProtocolListFragment();
        mDisputeTellListFragment = new DisputeTellListFragment();
        // Shows the first list straight away; this can run before initView because replaceMoudle
        // touches only the title and the fragment manager, not the views looked up there.
        replaceMoudle(0);
        initView();
    }

    private void initView() {
        mLine1 = (TextView)findViewById(R.id.line1);
        mLine2 = (TextView)findViewById(R.id.line2);
        mPending = (RadioButton)findViewById(R.id.pending_tabRb);
        mHandled = (RadioButton)findViewById(R.id.handled_tabRb);
        mTabGroup = (RadioGroup)findViewById(R.id.group);
        // The listener is attached after the first fragment is already shown, so the initial
        // content does not depend on which button the layout checks.
        mTabGroup.setOnCheckedChangeListener(mTabChangeListener);
        // The layout is a generic two-tab one, so the tab labels are overwritten with the dispute
        // texts, the same strings replaceMoudle uses as titles.
        mPending.setText(R.string.dispute_confirm_mediation);
        mHandled.setText(R.string.dispute_more_mediation_tell);
    }

    private RadioGroup.OnCheckedChangeListener mTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group,@IdRes int checkedId) {
            // Each branch colours one underline and label with the theme colour and greys the
            // other, then shows the matching list; ids outside the two tabs change nothing.
            switch (checkedId){
                case R.id.pending_tabRb:
                    mLine1.setBackgroundResource(R.color.theme_color_sr);
                    mLine2.setBackgroundResource(R.color.white);
                    mHandled.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    mPending.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    replaceMoudle(0);
                    break;
                case R.id.handled_tabRb:
                    mLine1.setBackgroundResource(R.color.white);
                    mLine2.setBackgroundResource(R.color.theme_color_sr);
                    mHandled.setTextColor(getResources().getColor(R.color.theme_color_sr));
                    mPending.setTextColor(getResources().getColor(R.color.text_color_secondary));
                    replaceMoudle(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Position 0 shows the confirm-mediation list and 1 the mediation-tell list; any other value
     * leaves both the title and the content unchanged.
     */
    private void replaceMoudle(int position){
        if (position == 0){
            setTitle(R.string.dispute_confirm_mediation);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mProtocolListFragment).commit();
        }
        if (position == 1){
            setTitle(R.string.dispute_more_mediation_tell);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mDisputeTellListFragment).commit();
        }
    }
}
