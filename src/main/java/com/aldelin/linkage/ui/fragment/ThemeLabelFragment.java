/*
 * Shows a tabbed pager of theme labels for the current area's department, with a fixed "最新" tab
 * placed first. Labels are requested on setup, and again on resume or an area-change event once
 * the department number differs from the last one requested. Successful responses are stored as
 * JSON in AppSp per request type, and a failed request rebuilds from that stored copy.
 * initViewPagerList rebuilds labelList, the hot markers, the tab mode and the adapter, whose pages
 * are clue or topic list fragments. EventChangeThemePage jumps to the tab whose label id matches.
 */
package com.aldelin.linkage.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import butterknife.Bind;

import com.google.gson.Gson;
import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.ThemeLabel;
import com.aldelin.linkage.api.response.ThemeLabelResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventAreaChange;
import com.aldelin.linkage.eventbus.EventChangeThemePage;
import com.aldelin.linkage.sp.AppSp;
import com.aldelin.linkage.ui.base.BaseFragment;
import com.aldelin.linkage.widget.HotTabLayout;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ThemeLabelFragment extends BaseFragment {

	/**
	 * Hidden when the "最新" tab is the only tab.
	 */
	@Bind(R.id.indicator_line)View indicator_line; // 指示线

	/**
	 * Read from the "type" argument; TYPE_CLUE selects clue pages and request type 0, and any
	 * other value selects topic pages and request type 5.
	 */
	public static final int TYPE_CLUE = 1;
	public static final int TYPE_TOPIC = 2;

	protected ViewPager viewPager;
	protected EmptyView emptyView;
	protected HotTabLayout tabIndicatorView;
	protected List<ThemeLabel> labelList;
	/**
	 * Page selected after each rebuild, but only when more than one tab exists.
	 */
	protected int currentPagerItem = 0;
	protected int type = 1;

	/**
	 * Department number of the last label request; doOnResume compares against it to decide
	 * whether to reload.
	 */
	private String departmentNo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_theme_label;
	}

	@Override
	public void initParams() {
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
		tabIndicatorView = (HotTabLayout) rootView.findViewById(R.id.tab_layout);

		Bundle args = getArguments();
		if (args != null) {
			// A missing key gives TYPE_CLUE, and missing arguments keep the field's initial value
			// of 1, which is the same.
			type = args.getInt("type", TYPE_CLUE);
		}
		// Must come after the view lookups, because the response callbacks use emptyView,
		// viewPager and tabIndicatorView.
		initData();
	}

	@Override
	public void onTopBarClickListener() {
		if (myFragmentPagerAdapter != null && myFragmentPagerAdapter.getCount() > 0) {
			// getItem returns the cached page fragment for that position, or creates one.
			BaseFragment fragment = (BaseFragment) myFragmentPagerAdapter.getItem(viewPager.getCurrentItem());
			fragment.onTopBarClickListener();
		}
	}

	@Subscribe
	public void onEventMainThread(EventAreaChange event) {
		// An area change goes through the same department check as a resume.
		doOnResume();
	}

	@Subscribe
	public void onEventMainThread(EventChangeThemePage event) {
		// Events for the other list type are ignored. An event with labelId -1 matches the "最新"
		// tab and gives index 0, and an id with no match leaves index at -1.
		if (event.labelType == type) {
			long labelId = event.labelId;
			int index = -1;
			for (int i = 0;i < labelList.size();i++) {
				if (labelId == labelList.get(i).id) {
					index = i;
					break;
				}
			}
			eventPageIndex = index;
			changePager(index);
		}
	}

	private int eventPageIndex = -1;

	private void changePager(int id) {
		// Does nothing before the adapter exists or for an index that was not found.
		if (id != -1 && myFragmentPagerAdapter != null) {
			if (id < myFragmentPagerAdapter.getCount()) {
				viewPager.setCurrentItem(eventPageIndex);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		doOnResume();
	}

	private void doOnResume() {
		String currentDepartmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;

		// A null department number never triggers a reload, and an unchanged one skips it.
		if (currentDepartmentNo != null && !currentDepartmentNo.equals(departmentNo)) {
			loadThemeLabel();
		}
	}

	public void initData() {
		labelList = new ArrayList<>();
		loadThemeLabel();
	}

	private void loadThemeLabel() {
		// Updated before the request, so a failed request still counts as done for later resume
		// checks.
		departmentNo = App.getApplication().getAreaSpecialEntity().departmentNo;
		// Shadows the field; it is used both as the request parameter and to pick the cache key.
		final int type = this.type == TYPE_CLUE ? 0 : 5;


		API.getThemeByDepartmentNo(getActivity(), departmentNo, type, new SimpleResponseListener<ThemeLabelResponse>() {
			@Override
			public void onSuccess(ThemeLabelResponse res) {
				// An unsuccessful response leaves the screen and the cache as they were and does
				// not fall back to the cache.
				if (!res.isSuccess() || res.response == null) {
					return;
				}
				emptyView.setVisibility(View.GONE);

				List<ThemeLabel> list = res.response.getModule();
				if (type == 0) {
					// The whole response is stored, so loadFromCache can rebuild through the same
					// path.
					AppSp.getInst().putString("ThemeLabelFragment_Type_clue", new Gson().toJson(res));
				} else if (type == 5) {
					AppSp.getInst().putString("ThemeLabelFragment_Type_topic", new Gson().toJson(res));
				}
				initViewPagerList(list);
			}

			@Override
			public void onError(HError apiEx) {
				loadFromCache(type);
			}
		});
	}

	private void loadFromCache(int type) {
		switch (type) {
			case 0:
				// With no stored value, getString returns null, Gson returns null, and the empty
				// view stays visible.
				ThemeLabelResponse res = new Gson().fromJson(AppSp.getInst().getString("ThemeLabelFragment_Type_clue", null), ThemeLabelResponse.class);
				if (res != null) {
					initViewPagerList(res.response.getModule());
					emptyView.setVisibility(View.GONE);
				}
				break;
			case 5:
				ThemeLabelResponse topicRes = new Gson().fromJson(AppSp.getInst().getString("ThemeLabelFragment_Type_topic", null), ThemeLabelResponse.class);
				if (topicRes != null) {
					initViewPagerList(topicRes.response.getModule());
					emptyView.setVisibility(View.GONE);
				}
				break;
		}
	}

	private LabelPagerAdapter myFragmentPagerAdapter = null;

	private List<Boolean> redPoints = new ArrayList<>();

	private void initViewPagerList(List<ThemeLabel> list) {
		if (!isAdded() || (getActivity() != null && getActivity().isFinishing())) {
			// fragment 未添加或宿主 Activity 正在结束时不刷新界面
			return;
		}

		// The list is rebuilt from scratch. Because the synthetic label with id -1 is always
		// inserted first, labelList always has at least one entry.
		if (labelList == null) {
			labelList = new ArrayList<>();
		} else {
			labelList.clear();
		}
		ThemeLabel label = new ThemeLabel();
		label.name = "最新";
		label.id = -1;
		labelList.add(0, label);
		if (list != null) {
			labelList.addAll(list);
		}

		redPoints.clear();
		// Kept index-aligned with labelList, so each tab's hot marker matches its label.
		for (int i = 0; i < labelList.size(); i++) {
			redPoints.add(labelList.get(i).isHot());
		}

		if (labelList.size() == 1) {
			indicator_line.setVisibility(View.GONE);
		} else {
			indicator_line.setVisibility(View.VISIBLE);
			// Converts 3dp to pixels for the current display.
			tabIndicatorView.setSelectedTabIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, getResources().getDisplayMetrics()));
			int mode = calculateTabIndicatorMode(labelList);

			tabIndicatorView.setTabMode(mode);
		}

		if (myFragmentPagerAdapter == null) {
			myFragmentPagerAdapter = new LabelPagerAdapter(getChildFragmentManager(), labelList);
			viewPager.setAdapter(myFragmentPagerAdapter);
		} else {
			// Removes the old child fragments synchronously and clears the cache, so getItem
			// creates fresh pages for the new labels.
			myFragmentPagerAdapter.discardFragments();
			myFragmentPagerAdapter.labels = labelList;
			myFragmentPagerAdapter.notifyDataSetChanged();
		}

		if (tabIndicatorView != null) {
			// Rebuilds the tabs from the adapter's titles; the red points are applied after, so
			// they land on the new tabs.
			tabIndicatorView.setupWithViewPager(viewPager);
			tabIndicatorView.setRedPoints(redPoints);
		}

		if (labelList.size() > 1) {
			viewPager.setCurrentItem(currentPagerItem);
		} else {
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * Fixed mode needs fewer than 5 labels and fewer than 13 name characters in total. For
	 * example, "最新" plus two 4-character names gives 3 labels and 10 characters, so fixed; five
	 * labels always give scrollable.
	 */
	private int calculateTabIndicatorMode(List<ThemeLabel> labels) {
		int mode = TabLayout.MODE_SCROLLABLE;
		int sum = 0;
		for (ThemeLabel label : labels) {
			sum += label.name == null ? 0 : label.name.length();
		}
		if (labels.size() < 5 && sum < 13) {
			mode = TabLayout.MODE_FIXED;
		}
		return mode;
	}


	private class LabelPagerAdapter extends FragmentPagerAdapter {
		List<ThemeLabel> labels;
		/**
		 * Page fragments keyed by position; emptied only by discardFragments.
		 */
		private SparseArray<Fragment> fragmentCache = new SparseArray<>();
		private FragmentManager fragmentManager;

		public LabelPagerAdapter(FragmentManager fm, List<ThemeLabel> labels) {
			super(fm);
			this.fragmentManager = fm;
			this.labels = labels;
		}

		public void discardFragments() {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (int i = 0; i < fragmentCache.size(); i++) {
				ft.remove(fragmentCache.valueAt(i));
			}
			ft.commit();
			fragmentManager.executePendingTransactions();
			fragmentCache.clear();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = fragmentCache.get(position);
			ThemeLabel label = labels.get(position);
			if (fragment == null) {
				if (type == TYPE_CLUE) {
					fragment = new ClueListFragment();
				} else {
					fragment = new TopicListFragment();
				}

				// Only positive ids are passed on, so the "最新" page gets a null label id.
				String labelId = label.id > 0 ? String.valueOf(label.id) : null;
				((SquareBaseListFragment) fragment).setPublicListType(labelId, label.name);
				fragmentCache.put(position, fragment);
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return labels.get(position).name;
		}

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes notifyDataSetChanged rebuild every page instead of keeping the old ones.
			return POSITION_NONE;
		}
	}
}
