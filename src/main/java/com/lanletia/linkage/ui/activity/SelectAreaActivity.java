/*
 * Lets the user pick a city and then one of its areas to switch the app's current department, or
 * go back to a recent area from a header row. On create, the city list is fetched into mCityList
 * with the current city moved to the top, and the current city's areas are requested. Each city's
 * areas are fetched on first expand and kept in mCache by city id. notifyDataSetChanged(cityId)
 * refreshes the adapter and leaves only that city's group open, once both the city list and that
 * city's areas are present. Picking an area cell or a history entry calls App.changeDepartment and
 * finishes the screen.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.AreaSpecialEntity;
import com.lanletia.linkage.api.entity.Organization;
import com.lanletia.linkage.api.response.OrganizationListResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.event.ActivityDestroyEvent;
import com.lanletia.linkage.storage.AreaHistoryStore;
import com.lanletia.linkage.util.ListUtils;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.mobilelibrary.network.ApiException;
import com.lanletia.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择切换所在部门的界面
 */
public class SelectAreaActivity extends ActionBarActivity implements
		ExpandableListView.OnGroupClickListener {
	// 列表头部的布局
	private View mCurrentLayout;
	/**
	 * Shows the current area's name; the row holding it is hidden when no county name is set.
	 */
	private TextView mCurrentArea;
	private View mHistoryLayout;
	/**
	 * One TextView per child of the header's history group, so the header layout decides how many
	 * history entries can appear.
	 */
	private TextView[] mHistoryList;

	/** 实际布局 */
	private ExpandableListView mListView;
	private AreaListAdapter mAdapter;

	/** 城市区域列表 */
	private ArrayList<Organization> mCityList = new ArrayList<Organization>();

	/** 缓存已经获取到的区域列表 */
	private HashMap<String, ArrayList<Organization>> mCache = new HashMap<String, ArrayList<Organization>>();
	/** 当前所在城市ID */
	private String mCurrentCityId;
	/** 当前所在区域ID */
	private String mCurrentAreaId;
	/** 正在请求区域列表的城市ID */
	private String mGoingCityId;

	/** 历史列表点击事件 */
	private View.OnClickListener mHistoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 切换当前部门
			AreaSpecialEntity sae = (AreaSpecialEntity) v.getTag();
			App.getApplication().changeDepartment(sae, false);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);

		mActionBarHost.setTitle(R.string.module_select_area);

		mListView = (ExpandableListView) findViewById(R.id.listview);
		mAdapter = new AreaListAdapter();
		// The header is added before the adapter is set, which older ListView versions require.
		mListView.addHeaderView(createHeader());
		mListView.setAdapter(mAdapter);
		mListView.setOnGroupClickListener(this);
		// The city request starts before the current city is read below; its success handler uses
		// mCurrentCityId to put that city first.
		getCityList();

		AreaSpecialEntity sae = App.getApplication().getAreaSpecialEntity();
		// Only when a city is already chosen are its areas requested, so its group can open as
		// soon as both lists are in.
		if (sae.cityOrgId != null) {
			mCurrentAreaId = sae.countyOrgId;
			mCurrentCityId = sae.cityOrgId;
			showAreaList(mCurrentCityId);
		}
		updateCurrentText();
		updateHistoryView();
	}

	private View createHeader() {
		View header = LayoutInflater.from(this).inflate(
				R.layout.layout_select_area_header, null);
		mCurrentLayout = header.findViewById(R.id.area_layout);
		mCurrentArea = (TextView) header.findViewById(R.id.area_name);

		mHistoryLayout = header.findViewById(R.id.area_history_layout);
		ViewGroup layout = (ViewGroup) header
				.findViewById(R.id.area_history_group);
		// The array length follows the history group's child count in the layout.
		mHistoryList = new TextView[layout.getChildCount()];
		for (int i = 0; i < mHistoryList.length; i++) {
			mHistoryList[i] = (TextView) layout.getChildAt(i);
		}
		return header;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getCityList() {
		// Without a network the list stays empty and only a toast is shown.
		if (NetworkUtils.isNetworkAvailable(this)) {
			ApiClient.getCityOrganizations(this,
					new ResponseCallback<OrganizationListResponse>() {
						@Override
						public void onSuccess(OrganizationListResponse response) {
							// 接口返回的当前Activity对象可能已经销毁
							if (SelectAreaActivity.this.isFinishing()) {
								return;
							}
							if (response.isSuccess()) {
								ArrayList<Organization> list = response.response
										.getModule();
								// 将当前所在城市显示在顶部
								if (mCurrentCityId != null) {
									Organization city = null;
									for (Organization org : list) {
										if (org.id.equals(mCurrentCityId)) {
											city = org;
											break;
										}
									}
									if (city != null) {
										// Example: a list [A, B, C] with current city B gives
										// mCityList [B, A, C]. If the current city is missing from
										// the list, the order is kept as returned.
										if (list.remove(city)) {
											mCityList.add(city);
										}
									}
									mCityList.addAll(list);
								} else {
									mCityList.addAll(list);
								}
								// Passing the current city opens its group if its areas already
								// arrived; otherwise all groups stay closed until they do.
								notifyDataSetChanged(mCurrentCityId);
							} else {
								toastIfResumed(response.getErrorMessage());
							}
						}

						@Override
						public void onFailure(ApiException e) {
							super.onFailure(e);
							toastIfResumed(e.getErrorMessage());
						}
					});
		} else {
			toastIfResumed(R.string.errcode_network_unavailable);
		}
	}

	private void showAreaList(final String cityId) {
		// Cached cities are re-expanded without a new request.
		if (mCache.containsKey(cityId)) {
			notifyDataSetChanged(cityId);
		} else {
			if (NetworkUtils.isNetworkAvailable(this)) {
				// Records the most recently requested city so older replies can be told apart.
				mGoingCityId = cityId;
				ApiClient.getAreaOrganizations(SelectAreaActivity.this, cityId,
						new ResponseCallback<OrganizationListResponse>() {
							@Override
							public void onSuccess(
									OrganizationListResponse response) {
								if (response.isSuccess()) {
									ArrayList<Organization> list = response.response
											.getModule();
									// Only successful replies are cached, so a failed city is
									// requested again on the next expand.
									mCache.put(cityId, list);

									// A late reply for an earlier city is cached but does not open
									// its group over the city the user asked for last.
									if (cityId.equals(mGoingCityId)) {
										notifyDataSetChanged(cityId);
									}
								} else {
									toastIfResumed(response.getErrorMessage());
								}
							}

							@Override
							public void onFailure(ApiException e) {
								super.onFailure(e);
								toastIfResumed(e.getErrorMessage());
							}
						});
			} else {
				toastIfResumed(R.string.errcode_network_unavailable);
			}
		}
	}

	private void notifyDataSetChanged(String cityId) {
		// Does nothing while no cities are loaded; an area reply that arrives first is picked up
		// when the city reply calls this again.
		if (!ListUtils.isEmpty(mCityList)) {
			int groupSize = mCityList.size();
			int groupIndex = -1;
			// groupIndex stays -1 when cityId is null, not cached, or not in the list, and then
			// every group is collapsed.
			if (cityId != null && mCache.containsKey(cityId)) {
				for (int i = 0; i < groupSize; i++) {
					if (mCityList.get(i).id.equals(cityId)) {
						groupIndex = i;
						break;
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			for (int i = 0; i < groupSize; i++) {
				if (i == groupIndex) {
					mListView.expandGroup(i);
				} else if (mListView.isGroupExpanded(i)) {
					mListView.collapseGroup(i);
				}
			}
		}
	}

	private void updateCurrentText() {
		AreaSpecialEntity sae = App.getApplication().getAreaSpecialEntity();
		if (TextUtils.isEmpty(sae.countyOrgName)) {
			mCurrentLayout.setVisibility(View.GONE);
		} else {
			mCurrentLayout.setVisibility(View.VISIBLE);
			mCurrentArea.setText(sae.countyOrgName);
		}
	}

	/**
	 * count is the index of the last filled history view, starting at -1 for none.
	 */
	private void updateHistoryView() {
		ArrayList<AreaSpecialEntity> list = AreaHistoryStore.getAreaHistory();
		int size = ListUtils.isEmpty(list) ? 0 : list.size();
		int count = -1;
		for (int i = 0; i < size; i++) {
			AreaSpecialEntity sae = list.get(i);
			// The entry matching the current area is skipped, since it is already shown above.
			if (!TextUtils.equals(sae.countyOrgId, mCurrentAreaId)) {
				count++;
				TextView tv = mHistoryList[count];
				tv.setText(sae.countyOrgName);
				tv.setVisibility(View.VISIBLE);
				tv.setTag(sae);
				tv.setOnClickListener(mHistoryClickListener);
			}
			// Stops once the last view is filled. Example: with 3 views and history [X, current,
			// Y, Z, W], X, Y and Z fill views 0 to 2 and the loop ends.
			if (count >= mHistoryList.length - 1) {
				break;
			}
		}
		// With no usable entries the whole section is hidden; otherwise unused views are made
		// invisible rather than gone, so the filled ones keep their positions.
		if (count == -1) {
			mHistoryLayout.setVisibility(View.GONE);
		} else {
			mHistoryLayout.setVisibility(View.VISIBLE);
			for (int i = count + 1; i < mHistoryList.length; i++) {
				mHistoryList[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Holds the three cells of one child row, indexed 0 to 2 to match area0, area1 and area2 in
	 * the row layout.
	 */
	private static class AreaViewHolder {
		View[] cellViews;
		TextView[] nameViews;
		View[] imageViews;

		private AreaViewHolder() {
			cellViews = new View[3];
			nameViews = new TextView[3];
			imageViews = new View[3];
		}

		private void bindCell(View v, int index) {
			cellViews[index] = v;
			imageViews[index] = v.findViewById(R.id.area_img);
			nameViews[index] = (TextView) v.findViewById(R.id.area_name);
		}

		public static AreaViewHolder create(View v) {
			AreaViewHolder holder = new AreaViewHolder();
			holder.bindCell(v.findViewById(R.id.area0), 0);
			holder.bindCell(v.findViewById(R.id.area1), 1);
			holder.bindCell(v.findViewById(R.id.area2), 2);
			// The holder is stored as the row's tag so getChildView can reuse it for recycled
			// rows.
			v.setTag(holder);
			return holder;
		}
	}

	/**
	 * Caches the views of one city row; create stores it as the row's tag.
	 */
	private static class CityViewHolder {
		View bottomDivider;
		View currentMarker;
		ImageView arrowIcon;
		TextView nameText;

		public static CityViewHolder create(View v) {
			CityViewHolder holder = new CityViewHolder();
			holder.bottomDivider = v.findViewById(R.id.divider_bottom);
			holder.currentMarker = v.findViewById(R.id.city_current);
			holder.arrowIcon = (ImageView) v.findViewById(R.id.icon_arrow);
			holder.nameText = (TextView) v.findViewById(R.id.city_name);
			v.setTag(holder);
			return holder;
		}
	}

	/**
	 * Groups are cities in mCityList; each child row packs up to three areas of that city from
	 * mCache.
	 */
	public class AreaListAdapter extends BaseExpandableListAdapter implements
			View.OnClickListener {

		@Override
		public int getGroupCount() {
			return mCityList == null ? 0 : mCityList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null city list falls back to an empty key.
			String cityId = mCityList == null ? ""
					: mCityList.get(groupPosition).id;
			if (mCache.containsKey(cityId)) {
				ArrayList<Organization> areas = mCache.get(cityId);
				int count = areas.size();
				// Rows are the area count divided by three, rounded up: 7 areas give 3 rows, the
				// last holding one area; an empty list gives 0 rows.
				return (count % 3 == 0) ? (count / 3) : (count / 3 + 1);
			} else {
				return 0;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mCityList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String cityId = mCityList == null ? ""
					: mCityList.get(groupPosition).id;
			if (mCache.containsKey(cityId)) {
				ArrayList<Organization> areas = mCache.get(cityId);
				return areas.get(childPosition);
			} else {
				return null;
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			CityViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectAreaActivity.this)
						.inflate(R.layout.item_city, null);
				holder = CityViewHolder.create(convertView);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}
			holder.nameText.setText(mCityList.get(groupPosition).orgName);
			if (isExpanded) {
				holder.arrowIcon.setImageResource(R.drawable.icon_arrow_up);
			} else {
				holder.arrowIcon.setImageResource(R.drawable.icon_arrow_down);
			}
			// The marker flags the city the user is currently in.
			if (TextUtils.equals(mCityList.get(groupPosition).id, mCurrentCityId)) {
				holder.currentMarker.setVisibility(View.VISIBLE);
			} else {
				holder.currentMarker.setVisibility(View.GONE);
			}
			// Only the last city row shows its bottom divider.
			if (groupPosition == mCityList.size() - 1) {
				holder.bottomDivider.setVisibility(View.VISIBLE);
			} else {
				holder.bottomDivider.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			AreaViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectAreaActivity.this)
						.inflate(R.layout.item_area, null);
				holder = AreaViewHolder.create(convertView);
			} else {
				holder = (AreaViewHolder) convertView.getTag();
			}
			ArrayList<Organization> areas = mCache
					.get(mCityList.get(groupPosition).id);
			int size = areas.size();
			// Row childPosition covers flat indexes pos to pos+2. Example: row 2 of 7 areas covers
			// only index 6, so cells 1 and 2 are hidden and lose their click listener.
			int pos = childPosition * 3;
			for (int i = 0; i < 3; i++) {
				int index = pos + i;
				if (index < size) {
					holder.cellViews[i].setVisibility(View.VISIBLE);
					Organization org = areas.get(index);
					holder.nameViews[i].setText(org.orgName);
					// The marker shows on the current area's cell.
					if (TextUtils.equals(org.id, mCurrentAreaId)) {
						holder.imageViews[i].setVisibility(View.VISIBLE);
					} else {
						holder.imageViews[i].setVisibility(View.GONE);
					}
					// The group position and flat area index are stored on the cell for onClick to
					// read back.
					holder.cellViews[i].setTag(R.id.index, groupPosition);
					holder.cellViews[i].setTag(R.id.position, index);
					holder.cellViews[i].setOnClickListener(this);
				} else {
					holder.cellViews[i].setVisibility(View.INVISIBLE);
					holder.cellViews[i].setOnClickListener(null);
				}
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onClick(View v) {
			// Rebuilds the chosen city and area from the tags set in getChildView.
			int groupIndex = (Integer) v.getTag(R.id.index);
			int childIndex = (Integer) v.getTag(R.id.position);
			Organization city = mCityList.get(groupIndex);
			Organization area = mCache.get(city.id).get(childIndex);
			App.getApplication().changeDepartment(city, area);
			finish();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true below stops the list's own toggling, so expanding happens only through
		// showAreaList and notifyDataSetChanged, which also collapses every other group.
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else {
			showAreaList(mCityList.get(groupPosition).id);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// The event is posted before the base class tears down.
		EventBus.getDefault().post(new ActivityDestroyEvent());
		super.onDestroy();
	}
}
