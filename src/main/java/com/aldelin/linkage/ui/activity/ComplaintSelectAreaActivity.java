/*
 * Lets the user pick a complaint area through a fixed chain of requests to a remote area service.
 * The province list is fetched only to find one hard-coded province, then that province's cities
 * fill the left list, and tapping a city fetches its counties into the right list. mLevel records
 * which step the next request and the incoming response belong to, and the response handler
 * branches on it. Both lists get a synthetic head row before display. A final choice is posted as
 * an EventComplaintSelectArea on the default EventBus and the activity finishes; failures show an
 * error view whose reload button repeats the current step.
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
import com.aldelin.linkage.eventbus.EventComplaintSelectArea;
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

public class ComplaintSelectAreaActivity extends ActionBarActivity {

    private TextView textError;
    private DrawableCenterTextView reloadButton;
    private View errorView;
    private ListView mOneListView;
    private LinearLayout mTwoAndThreeView;
    private ListView mTwoListView;
    private OneAdapter mOneAdapter;
    private TwoAdapter mTwoAdapter;
    /**
     * Query depth shared by the request builder and the response handler: 0 province, 1 city, 2
     * county. The province response moves it to 1, and a tap on a city row moves it to 2.
     */
    private int mLevel=0;
    private String mCurrentAreaId ;
    /**
     * Id of the city last tapped in the left list. It is the area_id of county requests and
     * decides which left row is highlighted.
     */
    private String mCurrentCityId ;
    private String countyId;
    private List<ComplaintCoomAreaEntity> mCityList;
    private List<ComplaintCoomAreaEntity> mAreaList;
    private String cityName;
    private String areaName;
    /**
     * Id of the province found in the level-0 response. It is the area_id of the city request and
     * becomes the id of the left list's head row.
     */
    private String cityId;
    /**
     * Overwritten by each step and each selection, so it holds whichever code was chosen last;
     * both adapters post it in their events.
     */
    private String areaCode;
    /**
     * Code of the tapped city, kept apart from areaCode because the right list's click handler
     * overwrites areaCode before it knows whether the head row was tapped.
     */
    private String cityAreaCode;
    /**
     * True until the first head row is built. That row becomes the province entry; every later
     * head row is a "total" entry.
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

    private void initView(){

        mOneListView=(ListView)findViewById(R.id.listview_one);
        mTwoAndThreeView = (LinearLayout) findViewById(R.id.two_three_layout);
        mTwoListView=(ListView)findViewById(R.id.listview_two);
        // All lists start hidden, and updateView reveals them once data arrives.
        mOneListView.setVisibility(View.GONE);
        mTwoAndThreeView.setVisibility(View.GONE);
        mTwoListView.setVisibility(View.GONE);
        mOneAdapter =new OneAdapter();
        mOneListView.setAdapter(mOneAdapter);
        mTwoAdapter=new TwoAdapter();
        mTwoListView.setAdapter(mTwoAdapter);
    }

    private void initData(){
        getOrganizationsList();
    }

    /**
     * Builds the query for the current mLevel and sends it as a GET. The response handler may
     * chain to the next level by calling this method again.
     */
    private void getOrganizationsList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HashMap<String, String> params = new HashMap<>();
            // Captures the city id as it was when this request was sent. A county response is
            // dropped if the user has tapped a different city since then.
            final String requestCityId = mCurrentCityId;
            if (mLevel == 0) {
                params.put("area_level", "province");
                params.put("area_id", "");
            } else if (mLevel==1){
                params.put("area_level", "city");
                params.put("area_id", cityId);
            } else if (mLevel ==2){
                params.put("area_level", "county");
                params.put("area_id", String.valueOf(mCurrentCityId));
            }
            // Serialises params as ";key=value" pairs appended to the endpoint. For example, level
            // 1 with cityId 33 gives ";area_level=city;area_id=33;" before the last ";" is
            // removed. Pair order follows HashMap iteration, not insertion order.
            StringBuilder paramString = new StringBuilder();
            paramString.append(";");
            for (Map.Entry<String, String> m : params.entrySet()) {
                paramString.append(m.getKey()).append("=");
                paramString.append(m.getValue()).append(";");
            }
            // Removes only the trailing ";", and the leading one stays as the separator after the
            // endpoint.
            paramString.deleteCharAt(paramString.lastIndexOf(";"));
            new RequestNetUtils(API.COMPLAINT__COOM_AREA + paramString.toString(), null, this, new RequestNetUtils.OnResponseListener() {
                @Override
                public void onSuccess(ResponseMessage response, int requestFlag) {
                    ProgressDialog.dismissDialog();
                    List<ComplaintCoomAreaEntity> parameters = response.getListData(ComplaintCoomAreaEntity.class);
                    // At level 0 the list is only scanned for the hard-coded province name. On a
                    // match its id and code are saved, mLevel advances and the city request is
                    // sent at once. With no match nothing further is requested, so the lists stay
                    // hidden.
                    if (mLevel == 0) {
                        for(ComplaintCoomAreaEntity areaEntity:parameters){
                            if(areaEntity.areaName.equals("浙江")){
                                cityId = areaEntity.areaId;
                                areaCode = areaEntity.areaCode;
                                mLevel=1;
                                getOrganizationsList();
                                break;
                            }
                        }
                        showNormal();
                    } else {
                        // Drops a stale county response whose city is no longer the current one,
                        // so a slow reply cannot overwrite the right list.
                        if (mLevel == 2 && requestCityId != mCurrentCityId) {
                            return;
                        }
                        updateView(parameters);
                        showNormal();
                    }
                }

                @Override
                public void onFailure(Exception error, int requestFlag) {
                    showErrorView(getString(R.string.query_result_fail));
                }
            }).doGetNetWorkRequest();
        } else {
            showErrorView(getString(R.string.errcode_network_unavailable));
        }
    }

    /**
     * Shows level-1 data in the left list and level-2 data in the right list. In both cases the
     * head row is prepended first, then the backing list is refilled in place, because the
     * adapters read mCityList and mAreaList directly.
     */
    private void updateView(List<ComplaintCoomAreaEntity> parameters) {

        if (mLevel == 1) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.GONE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            addHeadData(parameters);
            if (mCityList != null) {
                mCityList.clear();
            } else {
                mCityList = new ArrayList<>();
            }
            mCityList.addAll(parameters);
            mOneAdapter.notifyDataSetChanged();
            // Scrolls back to the top so a refreshed list starts at its head row.
            mOneListView.setSelection(0);

        } else if (mLevel == 2) {
            mOneListView.setVisibility(View.VISIBLE);
            mTwoAndThreeView.setVisibility(View.VISIBLE);
            mTwoListView.setVisibility(View.VISIBLE);
            mOneListView.setBackgroundColor(getResources().getColor(R.color.white));
            mTwoListView.setBackgroundColor(getResources().getColor(R.color.background_activity));
            addHeadData(parameters);
            if(mAreaList!=null){
                mAreaList.clear();
            }else{
                mAreaList = new ArrayList<>();
            }
            mAreaList.addAll(parameters);
            mTwoAdapter.notifyDataSetChanged();
            mTwoListView.setSelection(0);
        }
    }

    //添加头数据
    private void addHeadData(List parameters){
        // Inserts a synthetic row at index 0, changing the caller's list. The first call (the city
        // level) uses the province's id, code and localized name, so row 0 selects the whole
        // province. Later calls add a "total" row with id "0" and no code.
        ComplaintCoomAreaEntity store = new ComplaintCoomAreaEntity();
        if(unStart){
            store.areaId = cityId;
            store.areaCode = areaCode;
            store.areaName = getString(R.string.zhe_jiang_province);
            unStart = false;
        }else {
            store.areaId="0";
            store.areaName=getString(R.string.total);
        }
        parameters.add(0,store);
    }

    /**
     * Toasts the message and hides the left list. The error view is inflated from the ViewStub on
     * first use and kept afterwards, because a ViewStub can be inflated once and leaves the view
     * hierarchy after that.
     */
    private void showErrorView(String errorMsg) {
        toastIfResumed(errorMsg);
        mOneListView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            setErrorMsg(errorMsg);
        } else {
            ViewStub viewStub = (ViewStub) this.findViewById(R.id.vs_blank);
            if (viewStub != null) {
                errorView = viewStub.inflate();
                setErrorMsg(errorMsg);
            }
        }
    }

    /**
     * 当请求网络有数据时，调用该方法
     */
    private void showNormal() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the text and the reload listener on every error. Reload calls getOrganizationsList
     * with the current mLevel, so it retries whichever step failed.
     */
    private void setErrorMsg(String errorMsg) {
        textError = (TextView) errorView.findViewById(R.id.tv_error);
        textError.setText(errorMsg);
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
     * Caches the row's name view in the default tag, so recycled rows skip findViewById.
     */
    private static class OneHolder {
        TextView oneName;

        public static OneHolder findViewAndCache(View view){
            OneHolder holder = new OneHolder();
            holder.oneName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
            return holder;
        }
    }

    private static class TwoHolder {
        TextView twoName;

        public static TwoHolder findViewAndCache(View view){
            TwoHolder holder = new TwoHolder();
            holder.twoName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
            return holder;
        }
    }


    /**
     * Left-list adapter over mCityList, where row 0 is always the head row added by addHeadData.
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
            final OneHolder holder;
            if(null == convertView){
                convertView = LayoutInflater.from(ComplaintSelectAreaActivity.this).inflate(R.layout.item_select_all_area, null);
                holder = OneHolder.findViewAndCache(convertView);
            }else {
                holder = (OneHolder) convertView.getTag();
            }
            // City rows get the suffix "市" appended; row 0, the head row, shows its name
            // unchanged.
            if (position > 0) {
                holder.oneName.setText(mCityList.get(position).areaName + "市");
            } else {
                holder.oneName.setText(mCityList.get(position).areaName);
            }

            // Highlights the row whose id is the currently selected city in the theme color.
            if (mCurrentCityId==mCityList.get(position).areaId) {
                holder.oneName.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                holder.oneName.setTextColor(getResources().getColor(R.color.text_color_primary));
            }
            // Stores the position under its own key so it does not collide with the holder kept in
            // the default tag.
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            final int position = ((Integer) v.getTag(R.id.position)).intValue();
            mCurrentAreaId = "0";
            // A city row saves its name, id and code, then requests its counties at level 2. Row 0
            // is the province head row, so tapping it ends the selection at once and posts the
            // province name and code.
            if (position > 0) {
                cityName = mCityList.get(position).areaName + "市";
                mCurrentCityId = mCityList.get(position).areaId;
                areaCode = mCityList.get(position).areaCode;
                cityAreaCode = areaCode;
                mLevel = 2;
                getOrganizationsList();
                unStart = false;
            } else {
                mLevel = 1;
                mTwoAndThreeView.setVisibility(View.GONE);
                cityName = mCityList.get(position).areaName;
                areaCode = mCityList.get(position).areaCode;
                EventComplaintSelectArea emlgcEvent = new EventComplaintSelectArea();
                emlgcEvent.cityName = cityName;
                emlgcEvent.areaCode = areaCode;
                EventBus.getDefault().post(emlgcEvent);
                finish();
            }
            // Empties the right list so the previous city's counties are not shown while the new
            // request is pending.
            if (mAreaList != null) {
                mAreaList.clear();
                mTwoAdapter.notifyDataSetChanged();
            }
            mOneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Right-list adapter over mAreaList, where row 0 is the "total" head row for the tapped city.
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
            final TwoHolder holder;
            if(null == convertView){
                convertView = LayoutInflater.from(ComplaintSelectAreaActivity.this).inflate(R.layout.item_select_all_area, null);
                holder = TwoHolder.findViewAndCache(convertView);
            }else {
                holder = (TwoHolder) convertView.getTag();
            }
            holder.twoName.setText(mAreaList.get(position).areaName);
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override public void onClick(View v) {
            final int position = ((Integer) v.getTag(R.id.position)).intValue();
            areaName = mAreaList.get(position).areaName;
            areaCode = mAreaList.get(position).areaCode;
            // A county row posts the city name, county name and county code. Row 0 is the "total"
            // head row, which carries no code, so it posts the city name with cityAreaCode,
            // meaning the whole city.
            if (position > 0) {
                EventComplaintSelectArea eventComplaintSelectArea = new EventComplaintSelectArea();
                eventComplaintSelectArea.cityName = cityName;
                eventComplaintSelectArea.areaName= areaName;
                eventComplaintSelectArea.areaCode = areaCode;
                EventBus.getDefault().post(eventComplaintSelectArea);
                finish();

            } else {
                EventComplaintSelectArea eventComplaintSelectArea = new EventComplaintSelectArea();
                eventComplaintSelectArea.cityName = cityName;
                eventComplaintSelectArea.areaCode = cityAreaCode;
                EventBus.getDefault().post(eventComplaintSelectArea);
                finish();
            }
        }
    }
}
