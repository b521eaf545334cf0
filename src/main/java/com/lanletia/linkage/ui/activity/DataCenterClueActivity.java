/*
 * Hosts DataCenterClueFragment for either added or closed clues of one org, as chosen by the
 * titleType extra, with the activity's own title bar hidden. On each resume it may cover the
 * screen with a tutorial image for that type until the user taps it, and top-bar clicks are passed
 * on to the fragment.
 */
package com.lanletia.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanletia.linkage.R;
import com.lanletia.linkage.storage.AreaHistoryStore;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.ui.fragment.DataCenterClueFragment;

public class DataCenterClueActivity extends ActionBarActivity {

    private int titleType;
    private String titleOrgName;
    private String themeContentId;
    private String departmentNo;
    private DataCenterClueFragment fragment;
    private View mTutorial;

    /**
     * titleType is always put; the string extras are put only when non-null and otherwise read
     * back as null.
     */
    public static void launch(Activity activity, int titleType, String titleOrgName,String departmentNo,
                              String themeContentId) {
        final Intent i = new Intent(activity, DataCenterClueActivity.class);
        i.putExtra("title_type", titleType);
        if (titleOrgName != null) {
            i.putExtra("title_org_name", titleOrgName);
        }

        if (themeContentId != null) {
            i.putExtra("theme_content_id", themeContentId);
        }
        if (departmentNo != null) {
            i.putExtra("department_no", departmentNo);
        }
        activity.startActivity(i);
    }

    private void processIntent(Intent intent) {
        titleType = intent.getIntExtra("title_type", -1);
        titleOrgName = intent.getStringExtra("title_org_name");
        themeContentId = intent.getStringExtra("theme_content_id");
        departmentNo= intent.getStringExtra("department_no");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        needSession();
        processIntent(getIntent());
        setContentView(R.layout.activity_data_center_clue);
        mActionBarHost.setTitleBarVisibility(false);
        fragment = new DataCenterClueFragment();
        // 0 sets up the fragment for added clues and 2 for closed ones; any other value, including
        // the -1 default, adds it without either setup.
        if (titleType == 0) {
            fragment.asAdd(titleOrgName,departmentNo,themeContentId);
        } else if (titleType == 2) {
            fragment.asClosed(titleOrgName,departmentNo,themeContentId);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.data_center_clue_list, fragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        showTutorial();
    }

    private void showTutorial() {
        if (mTutorial == null) {
            mTutorial = findViewById(R.id.view_tutorial);
        }
        // The image follows titleType just as the fragment setup does; for other values the
        // background is left unchanged.
        if (titleType == 0) {
            mTutorial.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutorial_add));
        } else if (titleType == 2) {
            mTutorial.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutorial_closed));
        }
        // The flag is the same for both types, so tapping away the added-clues tutorial also hides
        // the closed-clues one on later resumes.
        if (!AreaHistoryStore.isTutorialShown()) {
            mTutorial.setVisibility(View.VISIBLE);
            mTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AreaHistoryStore.setTutorialShown();
                    v.setVisibility(View.GONE);
                }
            });
        } else {
            mTutorial.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTopBarClickListener() {
        // Relies on onCreate having assigned fragment.
        fragment.onTopBarClickListener();
    }
}
