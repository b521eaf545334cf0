/*
 * Lets the user pick a county-level area, with counties grouped under their cities in an
 * expandable list. The city list is fetched once when the screen opens. Each city's counties are
 * fetched when its group is opened, cached by city id and shown three per child row. A header
 * above the list shows the currently selected area and up to one history slot per child view in
 * the header layout. Picking a county or a history entry passes it to the application's
 * changeDepartment and closes the screen, and every destroy posts an EventAreaChange.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventAreaChange;
import com.aldelin.linkage.sp.AppSp;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SelectAreaActivity extends ActionBarActivity implements
		ExpandableListView.OnGroupClickListener {
	private ExpandableListView mListView;
	private ExpandableAdapter mAdapter;

	/**
	 * Cities in display order; if the current city is in the response, it is moved to the front.
	 */
	private ArrayList<Organization> mCityList = new ArrayList<Organization>();
	/**
	 * County lists keyed by city id; an entry exists only after a successful county request and is
	 * never removed here, so reopening a city needs no second request.
	 */
	private HashMap<String, ArrayList<Organization>> mCache = new HashMap<String, ArrayList<Organization>>();

	private TextView mCurrentArea;
	private View mCurrentLayout;
	private View mHistoryLayout;
	private TextView[] mHistoryList;

	/**
	 * Both ids come from the application's stored area and mark the current city and county with
	 * an indicator in the list.
	 */
	private String mCurrentAreaId;
	private String mCurrentCityId;

	/**
	 * Id of the city requested most recently, so a county response for an older request is cached
	 * but does not expand its group.
	 */
	private String mGoingCityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);
		mActionBarHost.setTitle(R.string.module_select_area);
		mListView = (ExpandableListView) findViewById(R.id.listview);
		mAdapter = new ExpandableAdapter();
		mListView.addHeaderView(createHeader());
		mListView.setAdapter(mAdapter);
		mListView.setOnGroupClickListener(this);
		// Both loads are asynchronous. Whichever finishes second causes the expansion, because
		// notifyDataSetChanged needs the city list to be non-empty and the county list to be
		// cached.
		getCityList();
		AreaSpecialEntity areaSpecial = App.getApplication().getAreaSpecialEntity();
		if (areaSpecial.cityOrgId != null) {
			mCurrentAreaId = areaSpecial.countyOrgId;
			mCurrentCityId = areaSpecial.cityOrgId;
			showAreaList(mCurrentCityId);
		}
		updateCurrentText();
		updateHistoryView();
	}

	private View createHeader() {
		View header = LayoutInflater.from(this).inflate(R.layout.layout_select_area_header, null);
		mCurrentLayout = header.findViewById(R.id.area_layout);
		mCurrentArea = (TextView) header.findViewById(R.id.area_name);
		mHistoryLayout = header.findViewById(R.id.area_history_layout);
		ViewGroup group = (ViewGroup) header.findViewById(R.id.area_history_group);
		// The number of history slots comes from the child count of the header layout; each child
		// is cast to TextView.
		mHistoryList = new TextView[group.getChildCount()];
		for(int i=0;i<mHistoryList.length;i++) {
			mHistoryList[i] = (TextView) group.getChildAt(i);
		}
		return header;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Results are appended to mCityList without clearing it. For example, a response [A, B, C]
	 * with current city B becomes [B, A, C].
	 */
	private void getCityList() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			API.getOpenCityList(this, new SimpleResponseListener<OrganizationResponse>() {
				@Override
				public void onSuccess(OrganizationResponse response) {
					// The activity may already be finishing when the response arrives, so the list
					// is left untouched in that case.
					if(!isFinishing()) {
						if (response.isSuccess()) {
							ArrayList<Organization> list = response.response.getModule();
							if (mCurrentCityId != null) {
								Organization current = null;
								for (Organization org : list) {
									if (org.id.equals(mCurrentCityId)) {
										current = org;
										break;
									}
								}
								if (current != null) {
									if (list.remove(current)) {
										mCityList.add(current);
									}
								}
								mCityList.addAll(list);
							} else {
								mCityList.addAll(list);
							}
							notifyDataSetChanged(mCurrentCityId);
						} else {
							toastIfResumed(response.getErrorMessage());
						}
					}
				}

				@Override
				public void onError(HError error) {
					super.onError(error);
					toastIfResumed(error.getErrorMsg());
				}
			});
		} else {
			toastIfResumed(R.string.errcode_network_unavailable);
		}
	}

	/**
	 * A cache hit redraws at once. On a miss, mGoingCityId is set before the request so that
	 * tapping another city while it is pending only caches this response.
	 */
	private void showAreaList(final String cityId) {
		if (mCache.containsKey(cityId)) {
			mGoingCityId = cityId;
			notifyDataSetChanged(cityId);
		} else {
			if (NetworkUtils.isNetworkAvailable(this)) {
				mGoingCityId = cityId;
				API.getOpenCountyList(this, cityId, "", new SimpleResponseListener<OrganizationResponse>() {
					@Override
					public void onSuccess(OrganizationResponse response) {
						if (response.isSuccess()) {
							ArrayList<Organization> list = response.response.getModule();
							mCache.put(cityId, list);
							if (cityId.equals(mGoingCityId)) {
								notifyDataSetChanged(cityId);
							}
						} else {
							toastIfResumed(response.getErrorMessage());
						}
					}

					@Override
					public void onError(HError error) {
						super.onError(error);
						toastIfResumed(error.getErrorMsg());
					}
				});
			} else {
				toastIfResumed(R.string.errcode_network_unavailable);
			}
		}
	}

	/**
	 * Finds the group for cityId only when its counties are cached, expands that group and
	 * collapses every other expanded group, so at most one city is open. A null or uncached id
	 * gives position -1 and collapses all groups.
	 */
	private void notifyDataSetChanged(String cityId) {
		if (!CollectionUtils.isEmpty(mCityList)) {
			int size = mCityList.size();
			int position = -1;
			if (cityId != null && mCache.containsKey(cityId)) {
				for (int i = 0; i < size; i++) {
					if (mCityList.get(i).id.equals(cityId)) {
						position = i;
						break;
					}
				}
			}
			// The adapter must be refreshed before expandGroup, so the group reports its new child
			// count.
			mAdapter.notifyDataSetChanged();
			for (int i = 0; i < size; i++) {
				if (i == position) {
					mListView.expandGroup(i);
				} else {
					if (mListView.isGroupExpanded(i)) {
						mListView.collapseGroup(i);
					}
				}
			}
		}
	}

	/**
	 * The current-area row is hidden when no county name is stored.
	 */
	private void updateCurrentText() {
		AreaSpecialEntity areaSpecial = App.getApplication().getAreaSpecialEntity();
		if (TextUtils.isEmpty(areaSpecial.countyOrgName)) {
			mCurrentLayout.setVisibility(View.GONE);
		} else {
			mCurrentLayout.setVisibility(View.VISIBLE);
			mCurrentArea.setText(areaSpecial.countyOrgName);
		}
	}

	/**
	 * Each history view carries its AreaSpecialEntity as its tag, which is set in
	 * updateHistoryView.
	 */
	private View.OnClickListener mHistoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			App.getApplication().changeDepartment((AreaSpecialEntity) v.getTag(), false);
			finish();
		}
	};

	/**
	 * Fills the slots in history order and skips the entry that matches the current area. For
	 * example, with three slots and history [current, X, Y, Z, W], index becomes 0, 1 and 2 for X,
	 * Y and Z, then the loop breaks. Unused slots are set to INVISIBLE so the filled ones keep
	 * their positions. If no slot was filled, the whole history section is hidden.
	 */
	private void updateHistoryView() {
		ArrayList<AreaSpecialEntity> historyList = AppSp.getAreaHistory();

		int size = CollectionUtils.isEmpty(historyList) ? 0 : historyList.size();
		int index = -1;

		for(int i=0;i<size;i++) {
			AreaSpecialEntity entity = historyList.get(i);
			if(!TextUtils.equals(entity.countyOrgId, mCurrentAreaId)) {

				TextView area = mHistoryList[++index];

				// 设置点击事件
				area.setText(entity.countyOrgName);
				area.setVisibility(View.VISIBLE);
				area.setTag(entity);
				area.setOnClickListener(mHistoryClickListener);
			}

			if(index >= mHistoryList.length - 1) {
				break;
			}
		}

		if(index == -1) {
			mHistoryLayout.setVisibility(View.GONE);
		} else {
			mHistoryLayout.setVisibility(View.VISIBLE);
			for(int i = index+1; i< mHistoryList.length; i++) {
				mHistoryList[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else {
			showAreaList(mCityList.get(groupPosition).id);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Posted on every destroy, whether or not a selection was made.
		EventBus.getDefault().post(new EventAreaChange());
		super.onDestroy();
	}

	/**
	 * Holds the three cells of one child row, matching the layout ids area0 to area2.
	 */
	private static class AreaHolder {
		View[] items = new View[3];
		TextView[] areaNames = new TextView[3];
		View[] imgs = new View[3];

		private void cache(View view, int position) {
			items[position] = view;
			imgs[position] = view.findViewById(R.id.area_img);
			areaNames[position] = (TextView) view.findViewById(R.id.area_name);
		}

		public static AreaHolder findViewAndCache(View view) {
			AreaHolder holder = new AreaHolder();
			holder.cache(view.findViewById(R.id.area0), 0);
			holder.cache(view.findViewById(R.id.area1), 1);
			holder.cache(view.findViewById(R.id.area2), 2);
			view.setTag(holder);
			return holder;
		}
	}

	private static class CityHolder {
		ImageView arrow;
		TextView name;
		View currentCity;
		View bottomDivider;

		public static CityHolder findViewAndCache(View view) {
			CityHolder holder = new CityHolder();
			holder.bottomDivider = view.findViewById(R.id.divider_bottom);
			holder.currentCity = view.findViewById(R.id.city_current);
			holder.arrow = (ImageView) view.findViewById(R.id.icon_arrow);
			holder.name = (TextView) view.findViewById(R.id.city_name);
			view.setTag(holder);
			return holder;
		}
	}

	/**
	 * Each group is a city in mCityList. Each child is a row of up to three counties from mCache.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
		@Override
		public int getGroupCount() {
			return mCityList == null ? 0 : mCityList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String id = mCityList == null ? "" : mCityList.get(groupPosition).id;
			// Rows needed for three counties per row, rounded up. For example, 7 counties give
			// (7+2)/3 = 3 rows, and 0 counties give 0 rows.
			return mCache.containsKey(id) ? (mCache.get(id).size() + 2) / 3 : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mCityList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			String id = mCityList == null ? "" : mCityList.get(groupPosition).id;
			return mCache.containsKey(id) ? mCache.get(id).get(childPosition) : null;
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
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			CityHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectAreaActivity.this).inflate(R.layout.item_city, null);
				holder = CityHolder.findViewAndCache(convertView);
			} else {
				holder = (CityHolder) convertView.getTag();
			}
			holder.name.setText(mCityList.get(groupPosition).orgName);
			if (isExpanded) {
				holder.arrow.setImageResource(R.drawable.icon_arrow_up);
			} else {
				holder.arrow.setImageResource(R.drawable.icon_arrow_down);
			}
			// Shows the current-city marker only on the group whose id matches mCurrentCityId.
			if(TextUtils.equals(mCityList.get(groupPosition).id, mCurrentCityId)) {
				holder.currentCity.setVisibility(View.VISIBLE);
			} else {
				holder.currentCity.setVisibility(View.GONE);
			}

			// Only the last group shows the bottom divider.
			if (groupPosition == mCityList.size() -1) {
				holder.bottomDivider.setVisibility(View.VISIBLE);
			} else {
				holder.bottomDivider.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			AreaHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectAreaActivity.this).inflate(R.layout.item_area, null);
				holder = AreaHolder.findViewAndCache(convertView);
			} else {
				holder = (AreaHolder) convertView.getTag();
			}

			// The child view is reached only for groups whose counties are cached, because
			// getChildrenCount returns 0 otherwise.
			ArrayList<Organization> areaList = mCache.get(mCityList.get(groupPosition).id);
			int realSize = areaList.size();
			// Row k covers counties 3k to 3k+2. With 7 counties, row 2 asks for positions 6, 7 and
			// 8. Only 6 exists, so cells 1 and 2 are hidden.
			int startPosition = childPosition * 3;
			for (int i = 0; i < 3; i++) {
				int realPosition = startPosition + i;
				if (realPosition < realSize) {
					holder.items[i].setVisibility(View.VISIBLE);
					Organization org = areaList.get(realPosition);
					holder.areaNames[i].setText(org.orgName);
					if(TextUtils.equals(org.id, mCurrentAreaId)) {
						holder.imgs[i].setVisibility(View.VISIBLE);
					} else {
						holder.imgs[i].setVisibility(View.GONE);
					}
					// The group index and the flat county index are stored on the cell, so onClick
					// can find the county without the row number.
					holder.items[i].setTag(R.id.index, groupPosition);
					holder.items[i].setTag(R.id.position, realPosition);
					holder.items[i].setOnClickListener(this);
				} else {
					// INVISIBLE keeps the empty cell's space so the remaining cells stay aligned,
					// and clearing the listener stops a reused view from selecting an old county.
					holder.items[i].setVisibility(View.INVISIBLE);
					holder.items[i].setOnClickListener(null);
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
			int groupPosition = (Integer) v.getTag(R.id.index);
			int childPosition = (Integer) v.getTag(R.id.position);

			Organization city = mCityList.get(groupPosition);
			App.getApplication().changeDepartment(city, mCache.get(city.id).get(childPosition));
			finish();
		}
	}

}
