/*
 * Shows the peace-building modules as a grid of three columns. onCreate first fills a list with
 * one ConvenienceVo per module, each carrying only its localized title. It then builds the grid
 * and hands that list to PeaceCreationAdapter. The title bar's left button finishes the page.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.PeaceCreationAdapter;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.ui.base.ActionBarActivity;

import java.util.ArrayList;

/**
 * 平安缔造: entry grid of the peace-building modules. The tiles are built locally; the adapter
 * picks each icon and screen by the tile's title.
 */
public class PeaceCreationActivity extends ActionBarActivity {

    private ArrayList<ConvenienceVo> mConvenienceVo;
    private PeaceCreationAdapter mAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back to leave is switched off for this page.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_peace_creation);

        // The list must exist before initView hands it to the adapter.
        initData();
        initView();
    }

    private void initData() {
        mConvenienceVo = new ArrayList<ConvenienceVo>();
        // The order of these calls is the order of the tiles, filled row by row: five tiles give a
        // full first row of three and a second row of two.
        addModule(R.string.peacemoudle_volunteer);
        addModule(R.string.peacemoudle_dispute_mediate);
        addModule(R.string.peacemoudle_heart_consultroom);
        addModule(R.string.peacemoudle_main_quarters);
        addModule(R.string.peacemoudle_cluster_serve);
    }

    /**
     * Sets only the title; the other ConvenienceVo fields keep their defaults.
     */
    private void addModule(int titleId) {
        ConvenienceVo module = new ConvenienceVo();
        module.title = getString(titleId);
        mConvenienceVo.add(module);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_peace_creation);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        setTitle(R.string.peaceCreation);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new PeaceCreationAdapter(this, mConvenienceVo);
        mRecyclerView.setAdapter(mAdapter);
    }
}
