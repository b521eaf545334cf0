/*
 * Builds a fixed list of three module tiles, each a title string plus a drawable, and shows them
 * in a three-column grid. onCreate must run initData before initView, because initView hands
 * mConvenienceVo to the adapter.
 */
package com.aldelin.linkage.ui.activity.countiesPlatform;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.CountiesPlatformAdapter;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.ui.base.ActionBarActivity;

import java.util.ArrayList;

public class CountiesPlatformActivity extends ActionBarActivity {

    /**
     * Tile entries in display order; filled once in initData and then shared with the adapter.
     */
    private ArrayList<ConvenienceVo> mConvenienceVo;
    private CountiesPlatformAdapter mAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swipe-back gesture is turned off for this screen, and the left action bar button
        // calls finish instead.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setContentView(R.layout.activity_counties_platform);

        initData();
        initView();
    }

    private void initData() {
        // Each entry takes its title from a string resource and its image from a drawable, and
        // list order is grid order.
        mConvenienceVo = new ArrayList<ConvenienceVo>();
        ConvenienceVo microLove = new ConvenienceVo();
        microLove.title = getString(R.string.module_micro_love);
        microLove.resId = R.drawable.ic_micro_love;
        mConvenienceVo.add(microLove);

        ConvenienceVo wisdomEyes = new ConvenienceVo();
        wisdomEyes.title = getString(R.string.module_wisdom_eyes);
        wisdomEyes.resId = R.drawable.ic_wisdom_eyes;
        mConvenienceVo.add(wisdomEyes);

        ConvenienceVo dexiangyun = new ConvenienceVo();
        dexiangyun.title = getString(R.string.module_dexiangyun);
        dexiangyun.resId = R.drawable.icon_dexiangyun;
        mConvenienceVo.add(dexiangyun);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_module);
        // With three columns, the three entries fill exactly one row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        setTitle(R.string.module_counties_platform);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new CountiesPlatformAdapter(this, mConvenienceVo);
        // Besides the list, the adapter receives this activity and the user field inherited from
        // ActionBarActivity.
        mAdapter.setData(this, user);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
