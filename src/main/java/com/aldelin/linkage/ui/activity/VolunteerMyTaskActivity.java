/*
 * Shows one of two tab screens in a single container: a task list fragment and a recruit fragment
 * created with TYPE_TASK. onCreate builds both fragments once, shows the first through
 * replaceMoudle, then binds the tab views and their listener. Each tab change restyles the
 * underlines and text colours and swaps the container content. The action bar add button is
 * visible only on the second tab and opens a dialog. When that dialog reports it was dismissed,
 * the fragment currently in the container is refreshed if it is the recruit fragment.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.NewAddVolunteerDialogFragment;
import com.aldelin.linkage.ui.fragment.VolunteerMyTaskFragment;
import com.aldelin.linkage.ui.fragment.VolunteerRecruitFragment;
import com.aldelin.linkage.widget.ActionBarHost;

public class VolunteerMyTaskActivity extends ActionBarActivity implements NewAddVolunteerDialogFragment.DialogDissListener {
    private TextView mLine1, mLine2;
    private RadioButton mPending, mHandled;
    private RadioGroup mTabGroup;
    private VolunteerMyTaskFragment mMyTaskFragment;
    private VolunteerRecruitFragment mRecruitFragment;

    /**
     * Each branch gives the chosen tab the theme colour for its underline and text, resets the
     * other tab to white and secondary text, then swaps the fragment; ids other than the two tabs
     * change nothing.
     */
    private RadioGroup.OnCheckedChangeListener mTabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group,
                                     @IdRes int checkedId) {
            switch (checkedId) {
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_task);
        // Both fragments are created once and reused, so switching tabs re-attaches the same
        // instances rather than building new ones.
        mMyTaskFragment = new VolunteerMyTaskFragment();
        mRecruitFragment = VolunteerRecruitFragment.getInstance(VolunteerRecruitFragment.TYPE_TASK);
        addRightButton(new ActionBarHost.RightButton(R.drawable.ic_menu_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewAddDialog();
            }
        }));
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolunteerMyTaskActivity.this.finish();
            }
        });
        // This runs before initView, which is fine because replaceMoudle touches only the action
        // bar and the fragment manager, not the tab views.
        replaceMoudle(0);
        initView();

    }

    private void initView() {
        mLine1 = (TextView) findViewById(R.id.line1);
        mLine2 = (TextView) findViewById(R.id.line2);
        mPending = (RadioButton) findViewById(R.id.pending_tabRb);
        mHandled = (RadioButton) findViewById(R.id.handled_tabRb);
        mTabGroup = (RadioGroup) findViewById(R.id.group);
        mTabGroup.setOnCheckedChangeListener(mTabChangeListener);
    }

    /**
     * Only 0 and 1 are handled; any other value leaves the screen as it is. Position 0 hides the
     * add button and position 1 shows it, so new entries can be added only from the recruit tab.
     */
    private void replaceMoudle(int Postion) {
        if (Postion == 0) {
            mActionBarHost.getRightView().setVisibility(View.GONE);
            setTitle(R.string.volunteer_my_task);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mMyTaskFragment).commit();
        }
        if (Postion == 1) {
            mActionBarHost.getRightView().setVisibility(View.VISIBLE);
            setTitle(R.string.volunteer_task_start);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mRecruitFragment).commit();
        }
    }

    private void showNewAddDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // An empty bundle is passed, so the dialog gets no arguments from this screen.
        NewAddVolunteerDialogFragment fragment = NewAddVolunteerDialogFragment.newInstance(bundle);
        // Registering this activity is what makes onDialogDiss run when the dialog closes.
        fragment.setDialogDissListener(this);
        fragment.show(fragmentManager, null);
    }

    @Override
    public void onDialogDiss() {
        // Only the recruit fragment has onRefresh; if the task fragment is in the container,
        // nothing is reloaded.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof VolunteerRecruitFragment) {
            ((VolunteerRecruitFragment) fragment).onRefresh();
        }
    }
}
