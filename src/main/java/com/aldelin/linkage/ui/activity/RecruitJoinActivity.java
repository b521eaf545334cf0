/*
 * Shows the current user's joined-volunteer list in a VolunteerInfoShowFragment, and adds a
 * right-bar button that opens JoinVolunteerDialogFragment. The activity registers itself as the
 * dialog's refresh listener, so onAddRefresh can reload the hosted list. The left bar button
 * closes the screen.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.JoinVolunteerDialogFragment;
import com.aldelin.linkage.ui.fragment.VolunteerInfoShowFragment;
import com.aldelin.linkage.widget.ActionBarHost;

public class RecruitJoinActivity extends ActionBarActivity implements JoinVolunteerDialogFragment.RefrshListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_contier);
        setTitle(R.string.volunteer_join);
        setLeftButtonListener(this);
        addRightButton(new ActionBarHost.RightButton(R.drawable.ic_menu_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinDialog();
            }
        }));

        // The fragment goes into people_container, and onAddRefresh later looks it up by that same
        // id.
        VolunteerInfoShowFragment showFragment = VolunteerInfoShowFragment.getInstance(VolunteerInfoShowFragment.MOUDLE_MY_JION);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.people_container, showFragment)
                .commit();
    }

    private void showJoinDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // The dialog is created from an empty Bundle, so it receives no arguments.
        Bundle mbundle = new Bundle();
        JoinVolunteerDialogFragment dialog = JoinVolunteerDialogFragment.newInstance(mbundle);
        // The listener is attached before show, so a join made in the dialog can reach
        // onAddRefresh.
        dialog.setRefreshListener(this);
        dialog.show(fm, null);
    }

    @Override
    protected void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }


    @Override
    public void onAddRefresh() {
        FragmentManager fragmentManagerTemp = getSupportFragmentManager();
        Fragment fragmentTemp = fragmentManagerTemp.findFragmentById(R.id.people_container);
        // The instanceof check also skips the refresh when the container is empty, because
        // findFragmentById then returns null.
        if (fragmentTemp instanceof VolunteerInfoShowFragment) {
            ((VolunteerInfoShowFragment) fragmentTemp).onRefresh();
        }
    }
}
