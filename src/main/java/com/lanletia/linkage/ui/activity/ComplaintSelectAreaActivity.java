/*
 * Lets the user pick a complaint area by drilling down from one province to its cities and then to
 * a city's counties. mLevel decides which level getOrganizationsList requests and which list
 * updateView fills. The first response (level 0) is only searched for one province by name, and a
 * city request for it follows at once. Each displayed list gets an extra head row from
 * addHeadData. Tapping a head row or a county posts an AreaEvent on the default EventBus and
 * finishes. A failed request shows an error view whose reload button repeats the request for the
 * current mLevel.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanletia.linkage.R;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.ComplaintCoomAreaEntity;
import com.lanletia.linkage.event.AreaEvent;
import com.lanletia.linkage.network.HttpRequest;
import com.lanletia.linkage.network.ResponseMessage;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.LoadingDialog;
import com.lanletia.mobilelibrary.utils.NetworkUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 投诉区域选择
 */
public class ComplaintSelectAreaActivity extends ActionBarActivity {

    /**
     * Left-hand list of cities, filled at level 1 and kept visible at level 2.
     */
    private ListView mOneListView;
    private LinearLayout mTwoAndThreeView;
    private ListView mTwoListView;
    private List<ComplaintCoomAreaEntity> mCityList;
    private List<ComplaintCoomAreaEntity> mAreaList;
    private CityAdapter mOneAdapter;
    private AreaAdapter mTwoAdapter;
    /**
     * Drill-down level: 0 requests provinces, 1 requests the chosen province's cities, 2 requests
     * the tapped city's counties.
     */
    private int mLevel = 0;
    private String mCurrentCityId;
    private String mCurrentAreaId;
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;

    /**
     * Id and code of the province found in the level-0 response; cityId is the parent id for the
     * level-1 request.
     */
    private String cityId;
    private String areaCode;
    private String cityName;
    private String areaName;
    /**
     * Code of the tapped city, kept apart from areaCode so the county list's head row can still
     * report it.
     */
    private String cityAreaCode;
    private String countyId;
    /**
     * True until the first head row is built; it makes the city list's head row the province
     * itself rather than a "total" row.
     */
    private boolean unStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.complaint_area_select);
        setContentView(R.layout.activity_complaint_select_all_area);
        initView();
        initData();
    }

    private void initView() {
        mOneListView = (ListView) findViewById(R.id.listview_one);
        mTwoAndThreeView = (LinearLayout) findViewById(R.id.two_three_layout);
        mTwoListView = (ListView) findViewById(R.id.listview_two);
        mOneListView.setVisibility(View.GONE);
        mTwoAndThreeView.setVisibility(View.GONE);
        mTwoListView.setVisibility(View.GONE);

        mOneAdapter = new CityAdapter();
        mOneListView.setAdapter(mOneAdapter);
        mTwoAdapter = new AreaAdapter();
        mTwoListView.setAdapter(mTwoAdapter);
    }

    private void initData() {
        getOrganizationsList();
    }

    /**
     * 获取区域列表
     */
    private void getOrganizationsList() {
        // With no network, no request is sent and only the error view with a reload button is
        // shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<>();
            // Values of mLevel other than 0, 1 or 2 leave params empty.
            if (mLevel == 0) {
                params.put("area_level", "province");
                params.put("area_id", "");
            } else if (mLevel == 1) {
                params.put("area_level", "city");
                params.put("area_id", cityId);
            } else if (mLevel == 2) {
                params.put("area_level", "county");
                params.put("area_id", String.valueOf(mCurrentCityId));
            }
            // Builds a matrix-style suffix in HashMap iteration order, e.g.
            // ";area_level=city;area_id=X;", then removes the trailing ';'. An empty map leaves
            // just ";", which is removed too, giving an empty suffix.
            StringBuilder builder = new StringBuilder();
            builder.append(";");
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.append(param.getKey());
                builder.append("=");
                builder.append(param.getValue());
                builder.append(";");
            }
            builder.deleteCharAt(builder.lastIndexOf(";"));
            String url = ApiClient.AREA_LIST_URL + builder.toString();
            HttpRequest mRequest = new HttpRequest(url, null, this, new HttpRequest.ResponseListener() {
                @Override
                public void onSuccess(ResponseMessage response, int actionId) {
                    LoadingDialog.dismiss();
                    List<ComplaintCoomAreaEntity> list = response.getList(ComplaintCoomAreaEntity.class);
                    // At level 0 nothing is displayed: the loop finds the province whose areaName
                    // equals the literal, keeps its id and code, and re-enters with mLevel 1. If
                    // no entry matches, the screen stays empty.
                    if (mLevel == 0) {
                        for (ComplaintCoomAreaEntity data : list) {
                            if (data.areaName.equals("浙江")) {
                                cityId = data.areaId;
                                areaCode = data.areaCode;
                                mLevel = 1;
                                getOrganizationsList();
                                break;
                            }
                        }
                    } else {
                        // Only levels 1 and 2 reach the lists.
                        updateView(list);
                    }
                    // Hides any earlier error view, including after a reload succeeds.
                    showNormal();
                }

                @Override
                public void onFailure(Exception e, int actionId) {
                    // The loading dialog is not dismissed on this path.
                    showErrorView(getString(R.string.query_result_fail));
                }

            });
            mRequest.execute();
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * Level 1 shows only the city list. Level 2 also shows the county list on the activity
     * background colour.
     */
    private void updateView(List<ComplaintCoomAreaEntity> list) {
        if (mLevel == 1) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.GONE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            // addHeadData inserts into the response list itself, so the head row is at index 0
            // before the copy below.
            addHeadData(list);
            // The existing list object is reused; it is cleared and refilled rather than replaced.
            if (mCityList != null) {
                mCityList.clear();
            } else {
                mCityList = new ArrayList<>();
            }
            mCityList.addAll(list);
            mOneAdapter.notifyDataSetChanged();
            // Scrolls back to the head row after each refill.
            mOneListView.setSelection(0);
        } else if (mLevel == 2) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.VISIBLE);
            mTwoListView.setVisibility(View.VISIBLE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            mTwoListView.setBackgroundColor(getResources().getColor(R.color.background_activity));
            addHeadData(list);
            if (mAreaList != null) {
                mAreaList.clear();
            } else {
                mAreaList = new ArrayList<>();
            }
            mAreaList.addAll(list);
            mTwoAdapter.notifyDataSetChanged();
            mTwoListView.setSelection(0);
        }

    }

    /**
     * Mutates the caller's list by inserting at index 0. The first call builds a row carrying the
     * province id and code under the province label. Every later call builds a "total" row with
     * areaId "0" and no areaCode, which is why the county head row reports cityAreaCode instead.
     */
    private void addHeadData(List list) {
        ComplaintCoomAreaEntity entity = new ComplaintCoomAreaEntity();
        if (unStart) {
            entity.areaId = cityId;
            entity.areaCode = areaCode;
            entity.areaName = getString(R.string.zhe_jiang_province);
            unStart = false;
        } else {
            entity.areaId = "0";
            entity.areaName = getString(R.string.total);

        }
        list.add(0, entity);
    }

    private void showErrorView(String msg) {
        // Also hides the city list, so the error view replaces the content.
        toastIfResumed(msg);
        mOneListView.setVisibility(View.GONE);
        // The ViewStub inflates only once; afterwards the stub is gone from the hierarchy, so the
        // inflated view is cached in errorView and reused.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(msg);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(msg);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the text and button again on every call and replaces the click listener. Reload
     * repeats the request for whatever mLevel is current, so a failure on the county request
     * retries that request.
     */
    private void setErrorMsg(String error) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(error);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrganizationsList();
            }
        });

    }


    /**
     * Holder is stored as the row view's untagged tag; the row position goes in the separate
     * R.id.position tag slot, so both can coexist.
     */
    private static class CityViewHolder {

        TextView nameView;

        public static CityViewHolder create(View view) {
            CityViewHolder holder = new CityViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
            return holder;
        }

    }

    public class CityAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return mCityList == null ? 0 : mCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ComplaintSelectAreaActivity.this).inflate(R.layout.item_select_all_area, null);
                holder = CityViewHolder.create(convertView);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }
            // Row 0 is the province head row and shows its name as is; city rows get the "市"
            // suffix.
            if (position > 0) {
                holder.nameView.setText(mCityList.get(position).areaName + "市");
            } else {
                holder.nameView.setText(mCityList.get(position).areaName);
            }
            // Highlights the row matching the last tapped city in the theme colour.
            if (mCurrentCityId == mCityList.get(position).areaId) {
                holder.nameView.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.text_color_primary));
            }
            // One listener serves every row, so the position is read back from this tag on click.
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.position);
            mCurrentAreaId = "0";
            // A city row moves to level 2 and requests its counties. The name is stored with the
            // suffix, and its code is saved twice: areaCode is overwritten later by county taps,
            // while cityAreaCode is kept.
            if (position > 0) {
                mLevel = 2;
                cityName = mCityList.get(position).areaName + "市";
                mCurrentCityId = mCityList.get(position).areaId;
                areaCode = mCityList.get(position).areaCode;
                cityAreaCode = areaCode;
                getOrganizationsList();
                unStart = false;
            } else {
                mLevel = 1;
                mTwoAndThreeView.setVisibility(View.GONE);
                cityName = mCityList.get(position).areaName;
                areaCode = mCityList.get(position).areaCode;
                AreaEvent areaEvent = new AreaEvent();
                areaEvent.cityName = cityName;
                areaEvent.areaCode = areaCode;
                EventBus.getDefault().post(areaEvent);
                finish();
            }
            // Empties the county list so the previous city's counties are not shown while the new
            // request runs. This also runs after finish() on the head-row path.
            if (mAreaList != null) {
                mAreaList.clear();
                mTwoAdapter.notifyDataSetChanged();
            }
            mOneAdapter.notifyDataSetChanged();
        }
    }


    private static class AreaViewHolder {

        TextView nameView;

        public static AreaViewHolder create(View view) {
            AreaViewHolder holder = new AreaViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
            return holder;
        }

    }

    public class AreaAdapter extends BaseAdapter implements View.OnClickListener {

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
            AreaViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ComplaintSelectAreaActivity.this).inflate(R.layout.item_select_all_area, null);
                holder = AreaViewHolder.create(convertView);
            } else {
                holder = (AreaViewHolder) convertView.getTag();
            }
            holder.nameView.setText(mAreaList.get(position).areaName);
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // areaName and areaCode are set from the tapped row before branching, including for
            // the "total" head row.
            int position = (Integer) v.getTag(R.id.position);
            areaName = mAreaList.get(position).areaName;
            areaCode = mAreaList.get(position).areaCode;
            // A county row posts city name, county name and county code.
            if (position > 0) {
                AreaEvent areaEvent = new AreaEvent();
                areaEvent.cityName = cityName;
                areaEvent.areaName = areaName;
                areaEvent.areaCode = areaCode;
                EventBus.getDefault().post(areaEvent);
                finish();
            } else {
                // The "total" head row has no areaCode, so the saved city code is posted instead
                // and areaName is left unset.
                AreaEvent areaEvent = new AreaEvent();
                areaEvent.cityName = cityName;
                areaEvent.areaCode = cityAreaCode;
                EventBus.getDefault().post(areaEvent);
                finish();
            }
        }
    }
}
