/*
 * Shows the user's own clue posts in a single-tab pager. The adapter creates one ClueListFragment
 * on first request, switches it to the mine list type and keeps it in an array.
 * onTopBarClickListener looks up the current page through that adapter and forwards the top-bar
 * tap to the fragment.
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
import com.aldelin.linkage.ui.fragment.SquareBaseListFragment;

public class MyCommentActivity extends ActionBarActivity {

  private TabLayout tabIndicatorView;

  private ViewPager viewPager;

  private MyAdapter mAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_concern);
    setTitle(R.string.my_disclose);

    needSession();
    tabIndicatorView = (TabLayout) findViewById(R.id.tab_indicator);
    viewPager = (ViewPager) findViewById(R.id.view_pager);
    mAdapter = new MyAdapter(getSupportFragmentManager());
    viewPager.setAdapter(mAdapter);
    tabIndicatorView.setupWithViewPager(viewPager);
  }

  /**
   * getCount is 1, so the guard only fails before the adapter exists; the fragment comes from the
   * adapter's array rather than a new instance.
   */
  @Override public void onTopBarClickListener() {
    if (mAdapter != null && mAdapter.getCount() > 0) {
      BaseFragment fragment = (BaseFragment) mAdapter.getItem(viewPager.getCurrentItem());
      fragment.onTopBarClickListener();
    }
  }

  class MyAdapter extends FragmentPagerAdapter {
    /**
     * Sized for the single page that getCount reports; a position other than 0 would fall outside
     * the array.
     */
    private Fragment[] fragments = new Fragment[1];

    public MyAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int position) {
      if (fragments[position] == null) {
        fragments[position] = new ClueListFragment();
        ((SquareBaseListFragment) fragments[position]).setMineListType();
      }
      return fragments[position];
    }

    @Override public int getCount() {
      return 1;
    }
  }
}
