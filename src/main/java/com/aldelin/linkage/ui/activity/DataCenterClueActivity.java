/*
 * Hosts a DataCenterClueFragment that lists new or closed clues, chosen by the title_type extra. A
 * value of 0 calls asAdd and 2 calls asClosed, each with the name, department number and theme id;
 * other values leave the fragment unconfigured. The activity hides its own title bar and forwards
 * top-bar clicks to the fragment. On each resume, a tutorial overlay matching the type shows until
 * the user taps it once, which AppSp records.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.sp.AppSp;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.fragment.DataCenterClueFragment;

public class DataCenterClueActivity extends ActionBarActivity {
    private View mTutorial;
    private int titleType;
    private String titleOrgName;
    private String themeContentId;
    private String departmentNo;
    private DataCenterClueFragment fragment;

    /**
     * Each argument travels under its own extra key, so the parameter order has no effect on the
     * receiving side. Null strings are left out.
     */
    public static void launch(Activity activity, int titleType, String titleOrgName, String departmentNo, String themeContentId) {
        Intent intent = new Intent(activity, DataCenterClueActivity.class);
        intent.putExtra("title_type", titleType);
        if (titleOrgName != null) {
            intent.putExtra("title_org_name", titleOrgName);
        }
        if (themeContentId != null) {
            intent.putExtra("theme_content_id", themeContentId);
        }
        if (departmentNo != null) {
            intent.putExtra("department_no", departmentNo);
        }

        activity.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        // -1 when the extra is missing, which matches neither 0 nor 2.
        titleType = intent.getIntExtra("title_type", -1);
        titleOrgName = intent.getStringExtra("title_org_name");
        themeContentId = intent.getStringExtra("theme_content_id");
        departmentNo = intent.getStringExtra("department_no");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needSession();
        processIntent(getIntent());
        setContentView(R.layout.activity_data_center_clue);
        mActionBarHost.setTitleBarVisibility(false);
        fragment = new DataCenterClueFragment();
        if (titleType == 0) {
            fragment.asAdd(titleOrgName, departmentNo, themeContentId);
        } else if (titleType == 2) {
            fragment.asClosed(titleOrgName, departmentNo, themeContentId);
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

    /**
     * 显示指南/教程视图
     */
    private void showTutorial() {
        // Looked up once and kept across resumes.
        if (mTutorial == null) {
            mTutorial = findViewById(R.id.view_tutorial);
        }
        // The background is set on every resume, even when the overlay ends up hidden.
        if (titleType == 0) {
            mTutorial.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutorial_add));
        } else if (titleType == 2) {
            mTutorial.setBackgroundDrawable(getResources().getDrawable(R.drawable.tutorial_closed));
        }
        // Once AppSp records the tutorial as learned it stays hidden. The same flag serves both
        // the add and closed types.
        if (!AppSp.isLearnedTutorialDataCenter()) {
            mTutorial.setVisibility(View.VISIBLE);
            mTutorial.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppSp.learnTutorialDataCenter();
                    v.setVisibility(View.GONE);
                }
            });
        } else {
            mTutorial.setVisibility(View.GONE);
        }

    }


    @Override
    public void onTopBarClickListener() {
        // Relies on onCreate having created the fragment.
        fragment.onTopBarClickListener();
    }
}
