/*
 * Shows a list of Grade entries received in the "mlist" serializable extra, using SearchAdapter
 * with the item layout. initModel replaces the empty field list before the adapter is built.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.SearchAdapter;
import com.aldelin.linkage.api.entity.Grade;
import com.aldelin.linkage.ui.base.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class LevelIntroduceActivity extends ActionBarActivity    {
    private ListView mLevelInstroduce;
    private SearchAdapter adapter;
    private List<Grade> mlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_introduce);
        setTitle(R.string.grade_introduce);
        mLevelInstroduce = (ListView) findViewById(R.id.lv_level_instroduce);
        // Must run before the adapter is created, because it replaces mlist with the extra's list
        // instead of filling the existing one.
        initModel();
        adapter = new SearchAdapter(this,mlist, R.layout.activity_level_introduce_item);
        adapter.setList(mlist);
        mLevelInstroduce.setAdapter(adapter);
    }

    private void initModel() {
        mlist = (List<Grade>) getIntent().getSerializableExtra("mlist");

    }


}
