/*
 * Shows a fixed menu of two entries in a four-column grid through VolunteerAdapter; each entry is
 * built from a string resource with only its title set. onCreate sets the layout first, then the
 * title bar, then initParams, because initParams looks up views in the inflated layout.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.VolunteerAdapter;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.ui.base.ActionBarActivity;

import java.util.ArrayList;

/**
 * 关于须知
 */
public class AboutKnowActivity extends ActionBarActivity {
    private RecyclerView recyclerview;
    private VolunteerAdapter mAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_service);
        setTitleBar();
        initParams();
    }

    private void setTitleBar() {
        setTitle(R.string.volunteer_about);
        // The left title-bar button simply closes this screen.
        setLeftButtonListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    @Override protected void initParams() {
        recyclerview = (RecyclerView) findViewById(R.id.id_recyclerview);
        // With four columns and two items, both entries sit in the first row.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new VolunteerAdapter(this, getConvenienceVo());
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * List order is display order: the issue entry comes first and the notice entry second.
     */
    private ArrayList<ConvenienceVo> getConvenienceVo() {
        ArrayList<ConvenienceVo> mConvenienceVo = new ArrayList<>();
        ConvenienceVo convenienceVo = new ConvenienceVo();
        convenienceVo.title = getString(R.string.about_know_issue);
        mConvenienceVo.add(convenienceVo);
        ConvenienceVo convenienceNotice = new ConvenienceVo();
        convenienceNotice.title = getString(R.string.about_know_notic);
        mConvenienceVo.add(convenienceNotice);
        return mConvenienceVo;
    }
}
