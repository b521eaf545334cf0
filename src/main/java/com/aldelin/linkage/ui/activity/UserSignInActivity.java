/*
 * Shows the user's current position on a Baidu map above a paged list of earlier sign-ins, and
 * lets the user sign in at that position. onCreate starts a LocationClient whose inner listener
 * updates locData, latitude, longitude and selectAddress about once a second. doSign reads those
 * fields, converts the coordinates and posts them, then reloads the list on success. The list
 * itself is fetched page by page through loadData and API.getPositionList, and the results or
 * errors go to handleData. mSendingData lets only one sign-in request run at a time.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.UserSignListAdapter;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.Gps;
import com.aldelin.linkage.api.entity.HistorySignEntity;
import com.aldelin.linkage.api.response.BooleanResponse;
import com.aldelin.linkage.api.response.HistorySignResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.BaseListActivity;
import com.aldelin.linkage.util.PositionUtil;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.NetworkUtils;

import java.util.ArrayList;

public class UserSignInActivity extends BaseListActivity<HistorySignEntity> implements View.OnClickListener {
    private TextView addressText;
    private ArrayList<HistorySignEntity> mHistoryList;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    /**
     * Created with the activity and registered in initBaidMap; it is the only writer of the
     * location fields that doSign reads.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Stays true until the first accepted fix, so the map camera jumps to the user only once.
     * Later fixes move only the marker and the address bubble.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    /**
     * Null until a GPS, network or offline fix arrives; doSign treats null as "no position yet"
     * and refuses to sign.
     */
    private MyLocationData locData = null;
    private double latitude;//获得纬度
    private double longitude;//获得经度
    private String selectAddress;//当前定位地址
    /**
     * Set just before the sign-in request is sent and cleared in its success and error callbacks.
     */
    private boolean mSendingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        setTitle(getString(R.string.user_location));
        needSession();
        initActionBar();
        // initBaidMap looks up R.id.bmapView, so it has to run after the layout from
        // getContentLayoutId is in place.
        initBaidMap();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_sign_in;
    }

    @Override
    protected BaseQuickAdapter<HistorySignEntity, BaseViewHolder> initAdapter() {
        // The empty-state text is set before the adapter is built, so an empty history shows the
        // no-data message.
        mEmptyView.setEmptyStatus(R.string.lazy_refresh_no_data_area);
        final UserSignListAdapter adapter = new UserSignListAdapter(mDataList);
        return adapter;
    }

    @Override
    protected void loadData() {
        // page and pageSize are the base class's paging state; each call fetches one page for the
        // logged-in user.
        loadPublicPageData(page, pageSize);
    }

    private void initActionBar() {
        // The action-bar button runs the same doSign as onClick does for R.id.right_btn.
        ActionBarHost.RightButton rightButton = new ActionBarHost.RightButton(getString(R.string.user_sign_authentication), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSign();
            }
        });
        mActionBarHost.addRightButton(rightButton);
    }

    private void initBaidMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Fixes arrive in bd09ll (Baidu latitude/longitude), which is why doSign also converts
        // them to GPS84 values before sending.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 1000 ms scan span keeps fixes coming continuously rather than once, so the sign-in
        // position tracks the user while the page is open.
        option.setScanSpan(1000);
        // Without this, getAddrStr would not be filled and selectAddress would carry no address.
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // Fixes start flowing to myListener from here until mLocClient.stop() in onDestroy.
        mLocClient.start();

    }

    private void loadPublicPageData(int page, int pageSize) {
        API.getPositionList(this, user.getId(), page, pageSize, new SimpleResponseListener<HistorySignResponse>() {
            @Override
            public void onSuccess(HistorySignResponse response) {
                // The reply can arrive after the user has left the page; in that case the UI is
                // not touched.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess()) {
                    onDataSuccess(response);
                } else {
                    toastIfResumed(response.getErrorMessage());
                    // Passing null data with the error lets the base list show its error state
                    // instead of rows.
                    handleData(null, response.errorInfo);
                }
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                handleData(null, error);
            }
        });
    }

    /**
     * Checks isSuccess again, so a failed response passed here reaches handleData as an error
     * instead of its rows being read.
     */
    private void onDataSuccess(HistorySignResponse response) {
        if (response.isSuccess()) {
            handleData(response.response.getModule().rows, null);
        } else {
            handleData(null, response.errorInfo);
        }
    }

    public void doSign() {
        // The guards run in order: position known, no request in flight, network up. Each one
        // returns with a toast before mSendingData is set, so the flag is only raised when a
        // request actually goes out.
        if (null == locData) {
            toastIfResumed("定位失败，请确保当前打开GPS.");
            return;
        }

        if (mSendingData) {
            toastIfResumed(R.string.errcode_have_accessing);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastIfResumed(R.string.errcode_network_unavailable);
            return;
        }
        mSendingData = true;
        Gps location = PositionUtil.bd09_To_Gps84(latitude, longitude);
        // Sends the Baidu coordinates (longitude before latitude) together with the converted
        // WGS84 pair, plus the address from the last fix.
        API.addUserPosition(this, user.getId(), user.getMobile(), selectAddress, user.getPcUserId(), longitude, latitude, location.getWgLon(), location.getWgLat(), new SimpleResponseListener<BooleanResponse>() {
            @Override
            public void onSuccess(BooleanResponse response) {
                if (isFinishing()) {
                    return;
                }
                // Counts as signed only when the call succeeds and the module value is true;
                // otherwise the server's error message is shown.
                if (response.isSuccess() && response.response.getModule()) {
                    // Reloads the history so the new sign-in appears in the list.
                    refreshData();
                    toastIfResumed("签到成功");
                } else {
                    toastIfResumed(response.getErrorMessage());
                }
                mSendingData = false;
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                toastIfResumed(error.getErrorMsg());
                mSendingData = false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only R.id.right_btn is handled, and it goes through the same checks in doSign.
        switch (v.getId()) {
            case R.id.right_btn:
                doSign();
                break;

        }
    }


    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is nulled in onDestroy, so this drops any fix that arrives after the page
            // is torn down.
            if (location == null || mMapView == null)
                return;
            int locType = location.getLocType();
            // Only GPS, network and offline fixes are accepted. Any other result returns early and
            // leaves the previous fix in place for doSign.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation)
                return;
            // Accuracy comes from the fix radius; direction is a constant 100 degrees, not a
            // sensor reading.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            //获得定位后的经纬度
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            selectAddress = location.getAddrStr();
            // A new bubble view is built on every fix and shows the latest address at the fix
            // position.
            addressText = new TextView(UserSignInActivity.this);
            //定位提示
            addressText.setBackgroundResource(R.drawable.location_tips);
            addressText.setTextColor(getResources().getColor(R.color.red));
            addressText.setText(selectAddress);
            mBaiduMap.showInfoWindow(new InfoWindow(addressText, ll, 0));

            // First fix only: centre the map on the fix at zoom 18.
            if (isFirstLoc) {
                isFirstLoc = false;

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onPause() {
        // The map view has to follow the activity's pause/resume, so both calls are forwarded to
        // it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Order matters. The client is stopped first so no more fixes arrive, then the layer and map
     * are shut down. The fields are nulled so a late callback exits at the mMapView check.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mBaiduMap = null;
        mMapView = null;
        super.onDestroy();
    }
}
