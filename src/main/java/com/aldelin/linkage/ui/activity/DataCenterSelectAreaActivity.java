/*
 * Shows a drill-down picker over an organization hierarchy with up to three columns, one for each
 * of the city, area and street levels, and reports the chosen node through EventBus before
 * finishing. onCreate reads the launch extras, builds the columns, and either fetches the children
 * of the user's data-center organization or rebuilds the columns from lists passed in. Each
 * column's adapter reads the matching list field and the current-id field for that level. Tapping
 * a row past the first stores it as mOrgId, raises mLevel, and fetches its children into the next
 * column through getOrganizationsList and updateView. Tapping row 0 (the head entry) submits the
 * selection at that level.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.response.OrganizationResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.eventbus.EventSelectAreaHistory;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * describe:选择全部还是行政区树时用
 */
public class DataCenterSelectAreaActivity extends ActionBarActivity {

    /**
     * Column views: column one holds the city list; two_three_layout wraps columns two and three
     * so that together they can take one layout weight beside column one.
     */
    private ListView mOneListView;
    private LinearLayout mTwoAndThreeView;
    private ListView mTwoListView;
    private ListView mThreeListView;
    private OneAdapter mOneAdapter;
    private TwoAdapter mTwoAdapter;
    private ThreeAdapter mThreeAdapter;

    /**
     * Backing data for the three adapters; getCount treats null as empty, and index 0 of each list
     * is the head entry added by addHeadData.
     */
    private ArrayList<Organization> mCityList;
    private ArrayList<Organization> mAreaList;
    private ArrayList<Organization> mStreetList;
    /**
     * Organization whose children the next getOrganizationsList call fetches; it starts as the
     * user's data-center org and moves to each tapped row.
     */
    private String mOrgId;
    /**
     * True until the first fetched list gets its head entry; addHeadData then sets it to false, so
     * only that first list starts with the user's own org and later lists start with a "total"
     * entry.
     */
    private boolean unStart;
    /**
     * Depth of the current selection: 1–3 pick which column updateView fills, and ThreeAdapter
     * sets 4 when a specific street is chosen.
     */
    private int mLevel;
    /**
     * Id drawn in the theme colour in each column; "" matches the id of a "total" head entry, so
     * resetting a level to "" highlights its head row.
     */
    private String mCurrentCityId;
    private String mCurrentAreaId;
    private String mCurrentStreetId;

    /**
     * Only select_start is set, so processIntent reads no other extras and unStart becomes
     * whatever is passed. With false, mLevel stays 0 and every list stays null, so loadStartData
     * falls back to the user's level and org, and initData then switches back to a fresh fetch.
     */
    public static void launch(Activity from, boolean select_start) {
        Intent intent = new Intent(from, DataCenterSelectAreaActivity.class);
        intent.putExtra("select_start", select_start);
        from.startActivity(intent);
    }

    /**
     * Reopens the picker in a saved state, using the same fields submitData puts on its event.
     */
    public static void launch(Activity from, boolean unStart, int level, String cityId, String areaId,
                              String streetId, ArrayList<Organization> cityList, ArrayList<Organization> areaList,
                              ArrayList<Organization> streetList) {
        Intent intent = new Intent(from, DataCenterSelectAreaActivity.class);
        intent.putExtra("select_start", unStart);
        intent.putExtra("select_level", level);
        intent.putExtra("select_city_id", cityId);
        intent.putExtra("select_area_id", areaId);
        intent.putExtra("select_street_id", streetId);
        // Empty lists are left out, so processIntent reads them back as null, which
        // CollectionUtils.isEmpty in initData treats like an empty list.
        if (!CollectionUtils.isEmpty(cityList)) {
            intent.putExtra("select_city_list", cityList);
        }
        if (!CollectionUtils.isEmpty(areaList)) {
            intent.putExtra("select_area_list", areaList);
        }
        if (!CollectionUtils.isEmpty(streetList)) {
            intent.putExtra("select_street_list", streetList);
        }
        from.startActivity(intent);
    }

    private void processIntent(Intent intent) {
        // A missing extra counts as a fresh start; the saved level, ids and lists are read only
        // when it is false.
        unStart = intent.getBooleanExtra("select_start", true);
        if (!unStart) {
            mLevel = intent.getIntExtra("select_level", 0);
            mCurrentCityId = intent.getStringExtra("select_city_id");
            mCurrentAreaId = intent.getStringExtra("select_area_id");
            mCurrentStreetId = intent.getStringExtra("select_street_id");
            // The lists come back through getSerializableExtra, so they are the ArrayList
            // instances stored by putExtra in launch.
            mCityList = (ArrayList<Organization>) intent.getSerializableExtra("select_city_list");
            mAreaList = (ArrayList<Organization>) intent.getSerializableExtra("select_area_list");
            mStreetList = (ArrayList<Organization>) intent.getSerializableExtra("select_street_list");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: processIntent sets unStart and mLevel, which loadStartData reads.
        // initView must create the adapters before initData calls notifyDataSetChanged on them.
        processIntent(getIntent());
        setTitle(R.string.module_select_area);
        setContentView(R.layout.activity_select_all_area);
        initView();
        loadStartData();
        initData();
    }

    /**
     * Sends the current level, ids and all three lists in one event and then closes the picker.
     * The fields match what processIntent reads, so the same state can be passed back to the
     * second launch overload.
     */
    private void submitData() {
        EventSelectAreaHistory eventSelectAreaHistory = new EventSelectAreaHistory();
        // Set to true on every submit, whatever the level.
        eventSelectAreaHistory.unSelect = true;
        eventSelectAreaHistory.level = mLevel;
        eventSelectAreaHistory.cityList = mCityList;
        eventSelectAreaHistory.areaList = mAreaList;
        eventSelectAreaHistory.streetList = mStreetList;
        eventSelectAreaHistory.currentCityId = mCurrentCityId;
        eventSelectAreaHistory.currentAreaId = mCurrentAreaId;
        eventSelectAreaHistory.currentStreetId = mCurrentStreetId;
        EventBus.getDefault().post(eventSelectAreaHistory);
        finish();
    }

    private void initView() {
        mOneListView = (ListView) findViewById(R.id.listview_one);
        mTwoAndThreeView = (LinearLayout) findViewById(R.id.two_three_layout);
        mTwoListView = (ListView) findViewById(R.id.listview_two);
        mThreeListView = (ListView) findViewById(R.id.listview_three);
        // Every column starts hidden; initData or updateView shows only the columns that have
        // data.
        mOneListView.setVisibility(View.GONE);
        mTwoAndThreeView.setVisibility(View.GONE);
        mTwoListView.setVisibility(View.GONE);
        mThreeListView.setVisibility(View.GONE);
        mOneAdapter = new OneAdapter();
        mOneListView.setAdapter(mOneAdapter);
        mTwoAdapter = new TwoAdapter();
        mTwoListView.setAdapter(mTwoAdapter);
        mThreeAdapter = new ThreeAdapter();
        mThreeListView.setAdapter(mThreeAdapter);
    }

    /**
     * Sets mOrgId to the user's data-center org, the root of the first fetch.
     */
    private void loadStartData() {
        mOrgId = App.getApplication().getUser_2().getDataCenterOrgId();
        if (unStart) {
            mLevel = App.getApplication().getUser_2().getDataCenterLevel();
            // On a fresh start the current id at the user's level is set to "", so no row in that
            // column starts highlighted.
            if (mLevel == 1) {
                mCurrentCityId = "";
            } else if (mLevel == 2) {
                mCurrentAreaId = "";
            } else if (mLevel == 3) {
                mCurrentStreetId = "";
            }
        } else {
            // A saved state without a level (getIntExtra default 0) is filled with the user's
            // level, and the user's own org becomes the current id at that level.
            if (mLevel == 0) {
                mLevel = App.getApplication().getUser_2().getDataCenterLevel();
                if (mLevel == 1) {
                    mCurrentCityId = mOrgId;
                } else if (mLevel == 2) {
                    mCurrentAreaId = mOrgId;
                } else if (mLevel == 3) {
                    mCurrentStreetId = mOrgId;
                }
            }
        }
    }

    /**
     * Picks the layout from which saved lists are non-empty. If none are, it fetches from scratch,
     * and the restored branches only re-notify adapters over data that is already there.
     * Combinations not listed here, such as city and street lists without an area list, leave
     * every column hidden as initView set them.
     */
    private void initData() {
        if (unStart) {
            getOrganizationsList();
        } else if (!unStart && CollectionUtils.isEmpty(mCityList) && CollectionUtils.isEmpty(mAreaList) && CollectionUtils.isEmpty(mStreetList)) {
            unStart = true;
            getOrganizationsList();
        } else if (!unStart && !CollectionUtils.isEmpty(mCityList) && CollectionUtils.isEmpty(mAreaList) && CollectionUtils.isEmpty(mStreetList)) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.GONE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            mOneAdapter.notifyDataSetChanged();
        } else if (!unStart && !CollectionUtils.isEmpty(mCityList) && !CollectionUtils.isEmpty(mAreaList) && CollectionUtils.isEmpty(mStreetList)) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.VISIBLE);
            mTwoListView.setVisibility(View.VISIBLE);
            mThreeListView.setVisibility(View.GONE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            mTwoListView.setBackgroundColor(getResources().getColor(R.color.background_activity));
            mOneListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            mTwoAndThreeView.
                setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 2f));
            mOneAdapter.notifyDataSetChanged();
            mTwoAdapter.notifyDataSetChanged();
        } else if (!unStart && !CollectionUtils.isEmpty(mCityList) && !CollectionUtils.isEmpty(mAreaList) && !CollectionUtils.isEmpty(mStreetList)) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.VISIBLE);
            mTwoListView.setVisibility(View.VISIBLE);
            mThreeListView.setVisibility(View.VISIBLE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            mTwoListView.setBackgroundColor(getResources().getColor(R.color.background_activity));
            mThreeListView.setBackgroundColor(getResources().getColor(R.color.bg_item_select));
            mOneListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            mTwoListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            mThreeListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            mOneAdapter.notifyDataSetChanged();
            mTwoAdapter.notifyDataSetChanged();
            mThreeAdapter.notifyDataSetChanged();
        } else if (!unStart && CollectionUtils.isEmpty(mCityList) && !CollectionUtils.isEmpty(mAreaList) && CollectionUtils.isEmpty(mStreetList)) {
            mOneListView.setVisibility(View.GONE);
            mTwoAndThreeView.setVisibility(View.VISIBLE);
            mTwoListView.setVisibility(View.VISIBLE);
            mThreeListView.setVisibility(View.GONE);
            mTwoListView.setBackgroundColor(getResources().getColor(R.color.white));
            mTwoListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            mThreeListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 2f));
            mTwoAdapter.notifyDataSetChanged();
        } else if (!unStart && CollectionUtils.isEmpty(mCityList) && !CollectionUtils.isEmpty(mAreaList) && !CollectionUtils.isEmpty(mStreetList)) {
            mOneListView.setVisibility(View.GONE);
            mTwoAndThreeView.setVisibility(View.VISIBLE);
            mTwoListView.setVisibility(View.VISIBLE);
            mThreeListView.setVisibility(View.VISIBLE);
            mTwoListView.setBackgroundColor(getResources().getColor(R.color.white));
            mThreeListView.setBackgroundColor(getResources().getColor(R.color.background_activity));
            mTwoListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            mThreeListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 2f));
            mTwoAdapter.notifyDataSetChanged();
            mThreeAdapter.notifyDataSetChanged();
        } else if (!unStart && CollectionUtils.isEmpty(mCityList) && CollectionUtils.isEmpty(mAreaList) && !CollectionUtils.isEmpty(mStreetList)) {
            mOneListView.setVisibility(View.GONE);
            mTwoAndThreeView.setVisibility(View.VISIBLE);
            mTwoListView.setVisibility(View.GONE);
            mThreeListView.setVisibility(View.VISIBLE);
            mThreeListView.setBackgroundColor(getResources().getColor(R.color.white));
            mThreeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the children of mOrgId. Without a network connection only a toast is shown, and the
     * lists and columns keep their previous state.
     */
    private void getOrganizationsList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            API.getOrganizationsById(this, mOrgId,
                new SimpleResponseListener<OrganizationResponse>() {
                    @Override
                    public void onSuccess(OrganizationResponse response) {
                        // Results that arrive after the activity has started finishing are
                        // dropped, so no views are touched on a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        if (response.isSuccess()) {
                            // The returned list is passed to updateView, where addHeadData inserts
                            // into it and it is then copied into the column's own list.
                            ArrayList<Organization> list = response.response.getModule();
                            updateView(list);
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

    /**
     * Places a fetched child list in the column chosen by mLevel. The unStart checks must run
     * before addHeadData, because addHeadData sets unStart to false.
     */
    private void updateView(ArrayList<Organization> list) {
        if (mLevel == 1) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.GONE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            addHeadData(list);
            if (mCityList != null) {
                mCityList.clear();
            } else {
                mCityList = new ArrayList<>();
            }
            mCityList.addAll(list);
            mOneAdapter.notifyDataSetChanged();
            mOneListView.setSelection(0);
        } else if (mLevel == 2) {
            // On a fresh start at level 2 there is no city column, so column two is shown as the
            // leftmost column.
            if (unStart) {
                mOneListView.setVisibility(View.GONE);
                mTwoAndThreeView.setVisibility(View.VISIBLE);
                mTwoListView.setVisibility(View.VISIBLE);
                mThreeListView.setVisibility(View.GONE);
                mTwoListView.setBackgroundColor(getResources().getColor(R.color.white));
                mThreeListView.setBackgroundColor(getResources().
                    getColor(R.color.background_activity));
                mTwoListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                mThreeListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 2f));
            } else {
                mOneListView.setVisibility(View.VISIBLE);
                mTwoAndThreeView.setVisibility(View.VISIBLE);
                mTwoListView.setVisibility(View.VISIBLE);
                mThreeListView.setVisibility(View.GONE);
                mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
                mTwoListView.setBackgroundColor(getResources().
                    getColor(R.color.background_activity));
                mOneListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                mTwoAndThreeView.
                    setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 2f));
                mTwoListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                mThreeListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            }
            // The head entry is inserted at index 0 before copying, so a tapped row at position 0
            // always means the head.
            addHeadData(list);
            // Lists are cleared and refilled in place rather than replaced.
            if (mAreaList != null) {
                mAreaList.clear();
            } else {
                mAreaList = new ArrayList<>();
            }
            mAreaList.addAll(list);
            mTwoAdapter.notifyDataSetChanged();
            mTwoListView.setSelection(0);
        } else if (mLevel == 3) {
            // On a fresh start at level 3 the street column is the only column shown.
            if (unStart) {
                mOneListView.setVisibility(View.GONE);
                mTwoAndThreeView.setVisibility(View.VISIBLE);
                mTwoListView.setVisibility(View.GONE);
                mThreeListView.setVisibility(View.VISIBLE);
                mThreeListView.setBackgroundColor(getResources().getColor(R.color.white));
            } else if (list.size() == 0) {
                mThreeListView.setVisibility(View.GONE);
            } else {
                mThreeListView.setVisibility(View.VISIBLE);
            }
            // After the head is added, a response with no streets has size 1, so the street list
            // stays cleared. With 3 streets the size becomes 4, and all 4 entries are copied and
            // shown.
            addHeadData(list);
            if (mStreetList != null) {
                mStreetList.clear();
            } else {
                mStreetList = new ArrayList<>();
            }
            if (list.size() != 1) {
                mStreetList.addAll(list);
                mThreeAdapter.notifyDataSetChanged();
                mThreeListView.setSelection(0);
            }
        }
    }

    /**
     * Inserts the leading entry: the user's own organization on first load, otherwise a "total" entry.
     */
    private void addHeadData(List list) {
        // The new entry is inserted into the caller's list, so the list passed in must allow
        // adding at index 0.
        Organization organization = new Organization();
        if (unStart) {
            organization.id = App.getApplication().getUser_2().getDataCenterOrgId();
            // When the user's org name equals the R.string.zhe_jiang_province string, the
            // R.string.whole_province label is shown instead; any other name is shown as it is.
            organization.orgName = App.getApplication().getUser_2().getDataCenterOrgName()
                .equals(getString(R.string.zhe_jiang_province)) ?
                getString(R.string.whole_province) : App.getApplication().getUser_2().getDataCenterOrgName();
            // From here on every head entry is the "total" row.
            unStart = false;
        } else {
            // The "" id matches the current ids that the adapters reset to "", so after a row is
            // tapped the "total" row of each lower column is highlighted.
            organization.id = "";
            organization.orgName = getString(R.string.total);
        }
        list.add(0, organization);
    }

    /**
     * Adapter for column one over mCityList. Each row stores its position under R.id.position so
     * that onClick knows which row was tapped.
     */
    public class OneAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return mCityList == null ? 0 : mCityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers must stay within getCount, since mCityList is not null-checked here.
            return mCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OneHolder holder;
            if (convertView == null) {
                // The row is inflated without a parent, and findViewAndCache stores the holder as
                // the view's untagged tag for reuse.
                convertView = LayoutInflater.from(DataCenterSelectAreaActivity.this).
                    inflate(R.layout.item_select_all_area, null);
                holder = OneHolder.findViewAndCache(convertView);
            } else {
                holder = (OneHolder) convertView.getTag();
            }
            holder.oneName.setText(mCityList.get(position).orgName);
            // TextUtils.equals treats two nulls as equal and "" as different from null.
            if (TextUtils.equals(mCurrentCityId, mCityList.get(position).id)) {
                holder.oneName.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                holder.
                    oneName.setTextColor(getResources().getColor(R.color.text_color_primary));
            }
            // The keyed position tag is stored separately from the holder tag, so onClick and view
            // reuse each read their own tag.
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads back the position stored by getView, which is updated each time the row view
            // is reused.
            int position = (int) v.getTag(R.id.position);
            mCurrentCityId = mCityList.get(position).id;
            // Choosing a city also resets the lower levels to "", so their "total" rows are
            // highlighted once they load.
            mCurrentAreaId = "";
            mCurrentStreetId = "";
            // A row past 0 is a real organization: its children are fetched into column two at
            // level 2. Row 0 is the head entry and submits at level 1.
            if (position > 0) {/*大于0代表有组织*/
                mOrgId = mCityList.get(position).id;
                mLevel = 2;
                getOrganizationsList();
            } else {
                mLevel = 1;
                mTwoAndThreeView.setVisibility(View.GONE);
                submitData();
            }
            // The lower lists are emptied straight away, and updateView refills the area list when
            // the fetch returns.
            if (mAreaList != null) {
                mAreaList.clear();
            }
            if (mStreetList != null) {
                mStreetList.clear();
            }
            mOneAdapter.notifyDataSetChanged();
            mTwoAdapter.notifyDataSetChanged();
            mThreeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for column two over mAreaList. It mirrors OneAdapter but one level down and keeps
     * the selected city.
     */
    public class TwoAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return mAreaList == null ? 0 : mAreaList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAreaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TwoHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(DataCenterSelectAreaActivity.this).
                    inflate(R.layout.item_select_all_area, null);
                holder = TwoHolder.findViewAndCache(convertView);
            } else {
                holder = (TwoHolder) convertView.getTag();
            }
            holder.twoName.setText(mAreaList.get(position).orgName);
            // Highlights the row whose id equals mCurrentAreaId; after a city tap that is the ""
            // id of the "total" row.
            if (TextUtils.equals(mCurrentAreaId, mAreaList.get(position).id)) {
                holder.twoName.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                holder.
                    twoName.setTextColor(getResources().getColor(R.color.text_color_primary));
            }
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.position);
            // Choosing an area resets only the street level, and the city choice is kept.
            mCurrentAreaId = mAreaList.get(position).id;
            mCurrentStreetId = "";
            // Row 0 submits at level 2 and hides the street column. Any other row fetches its
            // children into column three at level 3.
            if (position > 0) {
                mLevel = 3;
                mOrgId = mAreaList.get(position).id;
                getOrganizationsList();
            } else {
                mLevel = 2;
                mThreeListView.setVisibility(View.GONE);
                submitData();
            }
            // The old street list is cleared here, and updateView refills it if the new fetch
            // returns streets.
            if (mStreetList != null) {
                mStreetList.clear();
            }
            mTwoAdapter.notifyDataSetChanged();
            mThreeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for column three over mStreetList. It is the last level, so every tap submits.
     */
    public class ThreeAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return mStreetList == null ? 0 : mStreetList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStreetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThreeHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(DataCenterSelectAreaActivity.this).
                    inflate(R.layout.item_select_all_area, null);
                holder = ThreeHolder.findViewAndCache(convertView);
            } else {
                holder = (ThreeHolder) convertView.getTag();
            }
            holder.threeName.setText(mStreetList.get(position).orgName);
            if (TextUtils.equals(mCurrentStreetId, mStreetList.get(position).id)) {
                holder.threeName.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                holder.
                    threeName.setTextColor(getResources().getColor(R.color.text_color_primary));
            }
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.position);
            mCurrentStreetId = mStreetList.get(position).id;
            // Level 4 means a specific street was picked; row 0, the "total" row, keeps level 3.
            if (position > 0) {
                mLevel = 4;
            } else {
                mLevel = 3;
            }
            // The adapter is notified after submitData has called finish, so the highlight refresh
            // is only visible while the activity is closing.
            submitData();
            mThreeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The three holder classes are the same and differ only in type, so each adapter's cast from
     * getTag matches the holder it created.
     */
    private static class OneHolder {
        TextView oneName;

        public static OneHolder findViewAndCache(View convertView) {
            OneHolder holder = new OneHolder();
            holder.oneName = (TextView) convertView.findViewById(R.id.tv_name);
            // Stores the holder as the view's untagged tag, which getView reads back when the view
            // is reused.
            convertView.setTag(holder);
            return holder;
        }
    }

    private static class TwoHolder {
        TextView twoName;

        public static TwoHolder findViewAndCache(View convertView) {
            TwoHolder holder = new TwoHolder();
            holder.twoName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
            return holder;
        }
    }

    private static class ThreeHolder {
        TextView threeName;

        public static ThreeHolder findViewAndCache(View convertView) {
            ThreeHolder holder = new ThreeHolder();
            holder.threeName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
            return holder;
        }
    }
}
