/*
 * Lets the user pick a complaint location in two steps, posts the choice as a
 * ProblemAttributeEvent on the EventBus, then closes. One request method, getOrganizationsList,
 * serves every level, and mLevel chooses the query. Level 0 fetches provinces only to find the
 * entry named 浙江, then switches to level 1 and fetches its cities into the first list; a city
 * click switches to level 2 and fetches that city's counties into the second list. addHeadData
 * gives each shown list a synthetic first row, so row 0 means "the whole parent" and real entries
 * start at position 1. The selected names are kept in activity fields that the two adapters share,
 * and the adapters post the result and finish.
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
import com.lanletia.linkage.event.ProblemAttributeEvent;
import com.lanletia.linkage.network.HttpRequest;
import com.lanletia.linkage.network.ResponseMessage;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.LoadingDialog;
import com.lanletia.mobilelibrary.util.NetworkUtils;
import com.lanletia.mobilelibrary.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ComplaintProblemAttributeActivity extends ActionBarActivity {
    /**
     * Query stage read by getOrganizationsList and updateView: 0 is the province lookup, 1 is
     * cities, 2 is counties. Only the success callback (0 to 1) and CityAdapter clicks change it.
     */
    private int mLevel = 0;
    private CityAdapter mOneAdapter;
    private AreaAdapter mTwoAdapter;
    private ListView mOneListView;
    private ListView mTwoListView;
    private LinearLayout mTwoAndThreeView;
    /**
     * Backing lists for the two adapters. They stay null until the first response for their level
     * arrives, which is why getCount checks for null. They are cleared and refilled rather than
     * replaced, so each adapter keeps reading the same object.
     */
    private List<ComplaintCoomAreaEntity> mCityList;
    private List<ComplaintCoomAreaEntity> mAreaList;
    /**
     * Id of the clicked city. It is sent as area_id for the county request and compared by
     * CityAdapter when colouring rows.
     */
    private String mCurrentCityId;
    private String mCurrentAreaId;
    /**
     * Province id found at level 0, sent as area_id for the city request.
     */
    private String cityId;
    /**
     * True until the first header row is added. The first header (the city list's) becomes a
     * province-wide row with id "1", and every later header becomes a "total" row with id "0".
     */
    private boolean unStart = true;
    private View errorView;
    private TextView textError;
    private DrawableCenterTextView reloadButton;
    /**
     * Selected names copied into the posted event. cityName carries the 市 suffix when a real city
     * is clicked.
     */
    private String cityName;
    private String areaName;
    private String areaCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.complaint_area_select);
        setContentView(R.layout.activity_complaint_select_all_area);
        // initView must run first because it creates the adapters that later responses notify.
        initView();
        initData();
    }
    /**
     * 初始化view
     */
    private void initView() {
        mOneListView = (ListView) findViewById(R.id.listview_one);
        mTwoAndThreeView = (LinearLayout) findViewById(R.id.two_three_layout);
        mTwoListView = (ListView) findViewById(R.id.listview_two);
        // Both panes start hidden and appear only once updateView has data for their level, so a
        // failed first load leaves only the error view.
        mOneListView.setVisibility(View.GONE);
        mTwoAndThreeView.setVisibility(View.GONE);
        mTwoListView.setVisibility(View.GONE);
        mOneAdapter = new CityAdapter();
        mOneListView.setAdapter(mOneAdapter);
        mTwoAdapter = new AreaAdapter();
        mTwoListView.setAdapter(mTwoAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getOrganizationsList();
    }


    /**
     * Builds the request for the current mLevel and sends the result either back into itself
     * (level 0) or to updateView. It is also the reload target of the error view, so a retry
     * repeats whichever level failed.
     */
    private void getOrganizationsList() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorView(getString(R.string.errcode_network_unavailable));
            return;
        }
        Map<String, String> params = new HashMap<>();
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
        // Parameters are joined into a suffix of ;key=value pairs on the endpoint path, and the
        // trailing separator is then removed. For example, at level 1 with cityId 33 the suffix is
        // ;area_level=city;area_id=33, with key order following HashMap iteration.
        StringBuilder sb = new StringBuilder();
        sb.append(";");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
        sb.deleteCharAt(sb.lastIndexOf(";"));
        new HttpRequest(ApiClient.COMPLAINT_AREA_LIST + sb.toString(), null, this, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(ResponseMessage message, int taskId) {
                LoadingDialog.dismiss();
                List<ComplaintCoomAreaEntity> areaList = message.getList(ComplaintCoomAreaEntity.class);
                // Level 0 only locates the province. On a match it records the id, advances to
                // level 1 and issues the city request. If no entry matches, no list is ever shown.
                if (mLevel == 0) {
                    //找到浙江后加载其下级城市
                    for (ComplaintCoomAreaEntity areaToId : areaList) {
                        if (areaToId.areaName.equals("浙江")) {
                            cityId = areaToId.areaId;
                            mLevel = 1;
                            getOrganizationsList();
                            break;
                        }
                    }
                } else {
                    updateView(areaList);
                }
                // Hides any earlier error view, so a successful retry restores the normal screen.
                showNormal();
            }

            @Override
            public void onFailure(Exception ex, int taskId) {
                showErrorView(getString(R.string.query_result_fail));
            }
        }).execute();
    }

    /**
     * Level 1 shows only the city list. Level 2 also reveals the county pane beside it, with a
     * different background. Each branch prepends the header row, copies the list into the
     * adapter's backing field and scrolls back to the top.
     */
    private void updateView(List<ComplaintCoomAreaEntity> areaList) {
        if (mLevel == 1) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.GONE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            addHeadData(areaList);
            if (mCityList != null) {
                mCityList.clear();
            } else {
                mCityList = new ArrayList<>();
            }
            mCityList.addAll(areaList);
            mOneAdapter.notifyDataSetChanged();
            mOneListView.setSelection(0);
        } else if (mLevel == 2) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.VISIBLE);
            mTwoListView.setVisibility(View.VISIBLE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            mTwoListView.setBackgroundColor(getResources().getColor(R.color.background_activity));
            addHeadData(areaList);
            if (mAreaList != null) {
                mAreaList.clear();
            } else {
                mAreaList = new ArrayList<>();
            }
            mAreaList.addAll(areaList);
            mTwoAdapter.notifyDataSetChanged();
            mTwoListView.setSelection(0);
        }
    }

    /**
     * Inserts the synthetic row at index 0 of the received list in place, before the list is
     * copied into adapter data. The city list is shown first, so it gets the province row (id
     * "1"). The county list always gets the "total" row (id "0"), because unStart is already false
     * by then.
     */
    private void addHeadData(List<ComplaintCoomAreaEntity> areaList) {
        ComplaintCoomAreaEntity entityFSH = new ComplaintCoomAreaEntity();
        if (unStart) {
            entityFSH.areaId = "1";
            entityFSH.areaName = getString(R.string.zhe_jiang_province);
            unStart = false;
        } else {
            entityFSH.areaId = "0";
            entityFSH.areaName = getString(R.string.total);
        }
        areaList.add(0, entityFSH);
    }
    /**
     * The inflated stub is cached in errorView because a ViewStub leaves the hierarchy once
     * inflated, so a second findViewById for it would return null.
     */
    private void showErrorView(String errMsg) {
        toastIfResumed(errMsg);
        mOneListView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errMsg);
        } else {
            ViewStub vs = (ViewStub) findViewById(R.id.vs_blank);
            if (vs != null) {
                errorView = vs.inflate();
                setErrorMsg(errMsg);
            }
        }
    }

    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the reload button to repeat the request for the current mLevel.
     */
    private void setErrorMsg(String errMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errMsg);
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
     * Adapter for the county list (level 2). Clicking a county posts the event with both the city
     * and county names. Clicking row 0, the total row, posts only the city name. Either way the
     * activity finishes.
     */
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
            AreaItemHolder holder;
            if (convertView == null) {
                // A new row gets a holder stored as the view's untagged tag, and recycled rows
                // reuse it. The position is kept under the separate R.id.position key, so both
                // tags coexist.
                convertView = LayoutInflater.from(ComplaintProblemAttributeActivity.this).inflate(R.layout.item_select_all_area, null);
                holder = AreaItemHolder.bindHolder(convertView);
            } else {
                holder = (AreaItemHolder) convertView.getTag();
            }
            holder.nameView.setText(mAreaList.get(position).areaName);//区

            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView, because this single listener serves
            // every row.
            int position = (int) v.getTag(R.id.position);
            areaName = mAreaList.get(position).areaName;
            areaCode = mAreaList.get(position).areaCode;

            if (position > 0) {
                ProblemAttributeEvent problemAttributeEvent = new ProblemAttributeEvent();
                problemAttributeEvent.cityName = cityName;
                problemAttributeEvent.areaName =areaName;

                EventBus.getDefault().post(problemAttributeEvent);
                finish();
            } else {
                ProblemAttributeEvent problemAttributeEvent = new ProblemAttributeEvent();
                problemAttributeEvent.cityName = cityName;
                EventBus.getDefault().post(problemAttributeEvent);
                finish();

            }
        }
    }

    /**
     * Adapter for the city list (level 1). Row 0 is the header and is shown as-is; real cities get
     * the 市 suffix.
     */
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
            CityItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ComplaintProblemAttributeActivity.this).inflate(R.layout.item_select_all_area, null);
                holder = CityItemHolder.bindHolder(convertView);
            } else {
                holder = (CityItemHolder) convertView.getTag();
            }
            if (position > 0) {
                holder.nameView.setText(mCityList.get(position).areaName + "市");//市
            } else {
                holder.nameView.setText(mCityList.get(position).areaName);

            }
            if (mCurrentCityId == mCityList.get(position).areaId) {
                holder.nameView.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.text_color_primary));
            }
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // A real city switches to level 2 and requests its counties, keeping the activity
            // open. Row 0 posts the header's name as the city and finishes at once.
            int position = (int) v.getTag(R.id.position);
            mCurrentAreaId = "0";
            if (position > 0) {
                cityName = mCityList.get(position).areaName + "市";
                mCurrentCityId = mCityList.get(position).areaId;
                mLevel = 2;
                getOrganizationsList();
                unStart = false;
            } else {
                //全部
                mLevel = 1;
                mTwoAndThreeView.setVisibility(View.GONE);
                cityName = mCityList.get(position).areaName;
                ProblemAttributeEvent problemAttributeEvent = new ProblemAttributeEvent();
                problemAttributeEvent.cityName = cityName;
                EventBus.getDefault().post(problemAttributeEvent);
                finish();
            }
            // Empties the county list immediately, so counties of a previously chosen city are not
            // shown while the new request runs; the city list is then redrawn.
            if (mAreaList != null) {
                mAreaList.clear();
                mTwoAdapter.notifyDataSetChanged();
            }
            mOneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * View holder that caches the name view, so getView skips findViewById on recycled rows.
     */
    private static class CityItemHolder {
        TextView nameView;

        public static CityItemHolder bindHolder(View convertView) {
            CityItemHolder holder = new CityItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
            return holder;
        }
    }

    /**
     * Same holder pattern for county rows.
     */
    private static class AreaItemHolder {

        TextView nameView;

        public static AreaItemHolder bindHolder(View convertView) {
            AreaItemHolder holder = new AreaItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
            return holder;
        }
    }

}
