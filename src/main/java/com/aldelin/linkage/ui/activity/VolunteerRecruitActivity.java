/*
 * Shows the volunteer recruit list on its own screen by placing a VolunteerRecruitFragment built
 * with TYPE_RECRUIT into people_container, with a back button that finishes the activity.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.VolunteerRecruitFragment;

public class VolunteerRecruitActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_contier);
        setTitle(R.string.volunteer_recruit);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VolunteerRecruitActivity.this.finish();
            }
        });
        // The type constant is the only difference from the instance the task screen creates with
        // TYPE_TASK.
        VolunteerRecruitFragment mFragment = VolunteerRecruitFragment.getInstance(VolunteerRecruitFragment.TYPE_RECRUIT);
        getSupportFragmentManager().beginTransaction().replace(R.id.people_container, mFragment).commit();
    }
}
