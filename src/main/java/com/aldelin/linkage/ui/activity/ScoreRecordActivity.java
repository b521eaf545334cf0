/*
 * Shows the exchange records in two tabs, mall and lottery, through a ViewPager linked to a
 * TabLayout. MyAdapter creates each record fragment lazily and remembers the instance the pager
 * actually attached. onTopBarClickListener uses that cached instance to forward a title-bar tap to
 * the fragment on the current page.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.ui.fragment.ScoreLotteryRecordFragment;
import com.aldelin.linkage.ui.fragment.ScoreMallRecordFragment;

public class ScoreRecordActivity extends ActionBarActivity {

    private TabLayout tabIndicatorView;
    private ViewPager viewPager;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_concern);
        setTitle(R.string.exchange_record);
        needSession();
        tabIndicatorView = (TabLayout) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabIndicatorView.setupWithViewPager(viewPager);
    }

    @Override
    public void onTopBarClickListener() {
        // getItem returns the cached fragment. After instantiateItem this is the attached one, so
        // the tap reaches the visible page rather than a fresh, unattached copy.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            BaseFragment fragment = (BaseFragment) mAdapter.getItem(viewPager.getCurrentItem());
            fragment.onTopBarClickListener();
        }
    }

    /**
     * Has exactly two pages. Titles are resolved when the adapter is built: index 0 is the mall
     * record, index 1 the lottery record.
     */
    class MyAdapter extends FragmentPagerAdapter {
        private String[] titles = {
                getString(R.string.title_score),
                getString(R.string.title_draw)};
        private Fragment[] fragments = new Fragment[2];


        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for the position. Lazy creation here also serves the direct call from
            // onTopBarClickListener.
            if (fragments[position] == null) {
                if (position == 0) {
                    fragments[position] = new ScoreMallRecordFragment();
                } else {
                    fragments[position] = new ScoreLotteryRecordFragment();
                }
            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored by the FragmentManager instead of calling
            // getItem. Storing it keeps fragments[] pointing at the live instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
