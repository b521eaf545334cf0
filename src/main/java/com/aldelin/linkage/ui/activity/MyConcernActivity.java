/*
 * Shows what the user follows in three tabs: clues, topics and information, each backed by a
 * fragment that the adapter creates lazily and caches. Tab titles come from the titles array,
 * whose length is also the page count, and binding the TabLayout to the pager shows those titles
 * on the tabs. Top-bar taps are forwarded to the fragment on the visible page.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.ui.fragment.ClueListFragment;
import com.aldelin.linkage.ui.fragment.InforMationFragment;
import com.aldelin.linkage.ui.fragment.SquareBaseListFragment;
import com.aldelin.linkage.ui.fragment.TopicListFragment;

public class MyConcernActivity extends ActionBarActivity {

  private TabLayout tabIndicatorView;

  private ViewPager viewPager;

  private MyAdapter mAdapter;
  public int listType = InforMationFragment.LIST_TYPE_MY_CONCERT;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_concern);
    setTitle(R.string.my_concern);
    needSession();
    tabIndicatorView = (TabLayout) findViewById(R.id.tab_indicator);
    viewPager = (ViewPager) findViewById(R.id.view_pager);
    mAdapter = new MyAdapter(getSupportFragmentManager());
    viewPager.setAdapter(mAdapter);
    tabIndicatorView.setupWithViewPager(viewPager);
  }

  @Override public void onTopBarClickListener() {
    if (mAdapter != null && mAdapter.getCount() > 0) {
      BaseFragment fragment = (BaseFragment) mAdapter.getItem(viewPager.getCurrentItem());
      fragment.onTopBarClickListener();
    }
  }

  class MyAdapter extends FragmentPagerAdapter {
    /**
     * Order must match getItem: index 0 is clue, 1 is topic and 2 is information. The strings are
     * read when the adapter is built.
     */
    private String[] titles = {
        getString(R.string.clue), getString(R.string.topic), getString(R.string.new_information),
    };

    private Fragment[] fragments = new Fragment[3];

    public MyAdapter(FragmentManager fm) {
      super(fm);

    }

    @Override public Fragment getItem(int position) {
      if (fragments[position] == null) {
        if (position == 0) {
          fragments[position] = new ClueListFragment();
        } else if (position == 1) {
          fragments[position] = new TopicListFragment();
        } else {
          fragments[position] = new InforMationFragment();
        }
        // Only the clue and topic fragments are cast to SquareBaseListFragment and switched to the
        // my-concern list; the information fragment is used as created.
        if (position == 0 || position == 1)
          ((SquareBaseListFragment) fragments[position]).setMyConcernListType();
      }
      return fragments[position];
    }

    @Override public int getCount() {
      return titles.length;
    }

    @Override public CharSequence getPageTitle(int position) {
      return titles[position];
    }
  }
}
