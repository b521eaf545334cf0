/*
 * Shows a list of grade entries that the caller passes as a serializable list under the "mlist"
 * extra, using GradeAdapter and a per-row layout.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.adapter.GradeAdapter;
import com.lanletia.linkage.api.entity.Grade;
import com.lanletia.linkage.ui.base.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class LevelIntroduceActivity extends ActionBarActivity {
    private ListView mLevelInstroduce;
    private List<Grade> mlist = new ArrayList<Grade>();
    private GradeAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_introduce);
        setTitle(R.string.grade_introduce);
        mLevelInstroduce = (ListView) findViewById(R.id.lv_level_instroduce);
        // Must run before the adapter is built so that the adapter receives the caller's list
        // rather than the initial empty one.
        initModel();
        adapter = new GradeAdapter(this, mlist, R.layout.activity_level_introduce_item);
        adapter.setData(mlist);
        mLevelInstroduce.setAdapter(adapter);
    }

    private void initModel() {
        // Unchecked cast of the extra; if the extra is absent, mlist becomes null.
        mlist = (List<Grade>) getIntent().getSerializableExtra("mlist");
    }


}
