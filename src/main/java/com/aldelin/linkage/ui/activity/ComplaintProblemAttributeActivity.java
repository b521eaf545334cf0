/*
 * Lets the user pick a complaint area in two steps and reports the choice through EventBus. On
 * start it requests the province-level list, finds the entry for one fixed province, then requests
 * that province's cities into the first list; picking a city requests its counties into the second
 * list. mLevel (0 province, 1 city, 2 county) decides both the request parameters and which list a
 * response fills. Tapping a header row or a county posts an EventComplaintProblemAttribute with
 * the chosen names and finishes the activity. A missing network or a failed request shows an error
 * view whose reload button repeats the request for the current level.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.ComplaintCoomAreaEntity;
import com.aldelin.linkage.eventbus.EventComplaintProblemAttribute;
import com.aldelin.linkage.network.RequestNetUtils;
import com.aldelin.linkage.network.ResponseMessage;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ProgressDialog;
import com.aldelin.mobilelibrary.util.NetworkUtils;
import com.aldelin.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面功能：信访问题属性
 */
public class ComplaintProblemAttributeActivity extends ActionBarActivity {

    private ListView mOneListView;
    private LinearLayout mTwoAndThreeView;
    private ListView mTwoListView;
    private OneAdapter mOneAdapter;
    private TwoAdapter mTwoAdapter;
    /**
     * City rows shown by OneAdapter, with a header entry at index 0; null until the first level-1
     * response arrives.
     */
    private List<ComplaintCoomAreaEntity> mCityList;
    /**
     * County rows shown by TwoAdapter, with a "total" header at index 0; null until the first
     * level-2 response.
     */
    private List<ComplaintCoomAreaEntity> mAreaList;
    private String mCurrentAreaId;
    /**
     * areaId of the city the user tapped; it is compared by reference in OneAdapter.getView and in
     * the stale-response check.
     */
    private String mCurrentCityId;
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    /**
     * Province id taken from the level-0 response and sent as area_id for the level-1 (city)
     * request.
     */
    private String cityId;
    private String countyId;
    /**
     * Name sent as pbNameOne; city rows carry the city suffix, while the province header carries
     * none.
     */
    private String cityName;
    private String areaName;
    private String areaCode;
    /**
     * 0 means provinces are requested, 1 means cities, 2 means counties of mCurrentCityId.
     */
    private int mLevel = 0;//初始化等级
    /**
     * While true, the next header added is the province entry; after that, headers are "total"
     * entries.
     */
    private boolean unStart = true;//判断是否第一次进入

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
        mOneAdapter = new OneAdapter();
        mOneListView.setAdapter(mOneAdapter);
        mTwoAdapter = new TwoAdapter();
        mTwoListView.setAdapter(mTwoAdapter);
    }

    private void initData() {
        getOrganizationsList();
    }

    private void getOrganizationsList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Map<String, String> paramMap = new HashMap<>();
            // Captured so a level-2 response can be matched against the city that was selected
            // when the request was sent.
            final String requestCityId = mCurrentCityId;
            if (mLevel == 0) {
                paramMap.put("area_level", "province");
                // The province level is queried with an empty area_id.
                paramMap.put("area_id", "");
            } else if (mLevel == 1) {
                paramMap.put("area_level", "city");
                paramMap.put("area_id", cityId);
            } else if (mLevel == 2) {
                paramMap.put("area_level", "county");
                paramMap.put("area_id", String.valueOf(mCurrentCityId));
            }
            // matrix parameters: ;key=value;key=value
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(";");
            for (Map.Entry<String, String> m : paramMap.entrySet()) {
                stringBuilder.append(m.getKey()).append("=");
                stringBuilder.append(m.getValue()).append(";");
            }
            // Removes only the trailing separator; the leading ";" stays as the start of the
            // matrix parameters.
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(";"));
            new RequestNetUtils(API.COMPLAINT__COOM_AREA + stringBuilder.toString(), null, this, new RequestNetUtils.OnResponseListener() {
                @Override
                public void onSuccess(ResponseMessage responseMessage, int requestCode) {
                    ProgressDialog.dismissDialog();
                    List<ComplaintCoomAreaEntity> list = responseMessage.getListData(ComplaintCoomAreaEntity.class);
                    // The province list is never displayed; it is only searched for the one
                    // province name. If no entry matches, mLevel stays 0 and both lists stay
                    // hidden.
                    if (mLevel == 0) {
                        for (ComplaintCoomAreaEntity entity : list) {
                            if (entity.areaName.equals("浙江")) {
                                cityId = entity.areaId;
                                mLevel = 1;
                                // mLevel is already 1, so this second response takes the else
                                // branch and fills the city list.
                                ComplaintProblemAttributeActivity.this.getOrganizationsList();
                                break;
                            }
                        }
                        showNormal();
                    } else {
                        // Uses reference comparison, so a county response is dropped unless
                        // mCurrentCityId is still the same String object captured when the request
                        // was sent, e.g. after the user tapped another city.
                        if (mLevel == 2 && requestCityId != mCurrentCityId) {
                            return;
                        }
                        updateView(list);
                        showNormal();
                    }
                }

                @Override
                public void onFailure(Exception e, int requestCode) {
                    showErrorView(getString(R.string.query_result_fail));
                }
            }).doGetNetWorkRequest();

        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * Fills the list for the current level: level 1 shows only the city list, and level 2 shows
     * the county column beside it. Other levels change nothing.
     */
    private void updateView(List<ComplaintCoomAreaEntity> list) {
        if (mLevel == 1) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.GONE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            // The header is inserted into the response list before it is copied, so index 0 of the
            // stored list is always the header row.
            addHeadData(list);
            if (mCityList != null) {
                mCityList.clear();
            } else {
                mCityList = new ArrayList<>();
            }
            mCityList.addAll(list);
            mOneAdapter.notifyDataSetChanged();
            // Scrolls back to the top so the header row is visible after a reload.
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
     * Prepends a synthetic entry at index 0 of the given list, which it mutates in place. The
     * first call adds the province entry with id "1"; every later call adds a "total" entry with
     * id "0".
     */
    private void addHeadData(List list) {
        ComplaintCoomAreaEntity org = new ComplaintCoomAreaEntity();
        if (unStart) {
            org.areaId = "1";
            org.areaName = getString(R.string.zhe_jiang_province);
            unStart = false;
        } else {
            org.areaId = "0";
            org.areaName = getString(R.string.total);
        }
        list.add(0, org);
    }

    /**
     * Hides the city list and shows an error view, inflating it from the ViewStub on first use and
     * reusing it afterwards.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        mOneListView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            // A ViewStub can inflate only once and is then removed from the hierarchy, which is
            // why the inflated view is cached in errorView.
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views again on every call and replaces the reload listener each time, so only
     * one listener is ever attached.
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
        reloadButton = (DrawableCenterTextView) errorView.findViewById(R.id.btn_reload);
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with whatever mLevel is current, so a failure during the city or county
                // step reloads only that step.
                getOrganizationsList();
            }
        });
    }

    /**
     * Adapter for the city column. Row 0 is the province header and selects the whole province;
     * the other rows drill down into that city's counties.
     */
    public class OneAdapter extends BaseAdapter implements View.OnClickListener {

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
            OneHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(ComplaintProblemAttributeActivity.this).inflate(R.layout.item_select_all_area, null);
                holder = OneHolder.findViewAndCache(convertView);
            } else {
                holder = (OneHolder) convertView.getTag();
            }
            // Only real city rows get the city suffix; the header row is shown as it is.
            if (position > 0) {
                holder.oneName.setText(mCityList.get(position).areaName + "市");
            } else {
                holder.oneName.setText(mCityList.get(position).areaName);
            }
            // Reference equality, which holds only when mCurrentCityId was assigned from this same
            // entry's areaId in onClick.
            if (mCurrentCityId == mCityList.get(position).areaId) {
                holder.oneName.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                holder.oneName.setTextColor(getResources().getColor(R.color.text_color_primary));
            }
            // Stored under a key so it does not overwrite the holder that findViewAndCache saved
            // with the plain setTag.
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads the row index saved by getView, because the same listener serves every row.
            int position = (int) v.getTag(R.id.position);
            mCurrentAreaId = "0";
            if (position > 0) {
                cityName = mCityList.get(position).areaName + "市";
                mCurrentCityId = mCityList.get(position).areaId;
                // Switching to level 2 before the request makes the response fill the county list.
                mLevel = 2;
                getOrganizationsList();
                unStart = false;
            } else {
                // Header row: sends only the province name, with no county, and closes the page.
                mLevel = 1;
                mTwoAndThreeView.setVisibility(View.GONE);
                cityName = mCityList.get(position).areaName;
                EventComplaintProblemAttribute event = new EventComplaintProblemAttribute();
                event.pbNameOne = cityName;
                EventBus.getDefault().post(event);
                finish();
            }
            // Empties the previous city's counties so they are not shown while the new request is
            // in flight.
            if (mAreaList != null) {
                mAreaList.clear();
                mTwoAdapter.notifyDataSetChanged();
            }
            // Redraws the city rows so the highlight moves to the newly selected city.
            mOneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for the county column. Row 0 is the "total" header, which selects the whole city.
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
            TwoHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(ComplaintProblemAttributeActivity.this).inflate(R.layout.item_select_all_area, null);
                holder = TwoHolder.findViewAndCache(convertView);
            } else {
                holder = (TwoHolder) convertView.getTag();
            }
            holder.twoName.setText(mAreaList.get(position).areaName);
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.position);
            areaName = mAreaList.get(position).areaName;
            areaCode = mAreaList.get(position).areaCode;
            // A real county row sends both the city and the county name; the header row at index 0
            // sends only the city name.
            if (position > 0) {
                EventComplaintProblemAttribute event = new EventComplaintProblemAttribute();
                event.pbNameOne = cityName;
                event.pbNameTwo = areaName;
                EventBus.getDefault().post(event);
                finish();
            } else {
                EventComplaintProblemAttribute event = new EventComplaintProblemAttribute();
                event.pbNameOne = cityName;
                EventBus.getDefault().post(event);
                finish();
            }
        }
    }

    /**
     * Caches the row's TextView in the row's plain tag so recycled rows skip findViewById.
     */
    private static class OneHolder {

        TextView oneName;

        public static OneHolder findViewAndCache(View view) {
            OneHolder holder = new OneHolder();
            holder.oneName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
            return holder;
        }
    }

    /**
     * Same caching as OneHolder, for the county rows.
     */
    private static class TwoHolder {

        TextView twoName;

        public static TwoHolder findViewAndCache(View view) {
            TwoHolder holder = new TwoHolder();
            holder.twoName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
            return holder;
        }
    }
}
