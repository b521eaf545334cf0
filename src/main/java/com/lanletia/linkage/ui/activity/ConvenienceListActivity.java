/*
 * Shows payment and service modules in a four-column grid. Server modules are fetched while a
 * one-shot location fix is requested, and both write to or read the shared mConvenienceVo list.
 * The adapter is created only when a location arrives, with those coordinates, so the grid stays
 * empty until then. If modules load first, the later adapter picks up the filled list; if they
 * load after, notifyDataSetChanged refreshes it. Visible time between onResume and onPause is
 * reported to EventTracker.
 */
package com.lanletia.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanletia.linkage.R;
import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.adapter.ConvenienceItemsAdapters;
import com.lanletia.linkage.api.ApiClient;
import com.lanletia.linkage.api.entity.ConvenienceVo;
import com.lanletia.linkage.api.response.ConvenienceResponse;
import com.lanletia.linkage.api.response.ResponseCallback;
import com.lanletia.linkage.ui.base.ActionBarActivity;
import com.lanletia.linkage.widget.ActionBarHost;
import com.lanletia.linkage.widget.DividerGridItemDecoration;
import com.lanletia.linkage.widget.LoadingDialog;
import com.lanletia.mobilelibrary.exception.ApiException;

import java.util.ArrayList;

/**
 * 生活缴费汇总
 */
public class ConvenienceListActivity extends ActionBarActivity {

    private final static long SOURCEKINDS = 1;
    private RecyclerView recyclerview;
    private ConvenienceItemsAdapters adapters;
    private ArrayList<ConvenienceVo> mConvenienceVo;
    /**
     * Longitude (nb_x) and latitude (nb_y) of the fix, passed to the adapter.
     */
    private double nb_x;
    private double nb_y;
    private LocationClient mLocClient;
    /**
     * Timestamp from onResume, used in onPause to measure time on screen.
     */
    private long mResumeTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_service);
        recyclerview = (RecyclerView) findViewById(R.id.id_recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerview.addItemDecoration(new DividerGridItemDecoration(this));
        mConvenienceVo = new ArrayList<>();
        setTitle(R.string.module_service);
        addRightButton(new ActionBarHost.ActionBarButton("缴费记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用缴费记录
                Intent intent = new Intent(mContext, PaymentActivity.class);
                intent.putExtra("type", -1);
                mContext.startActivity(intent);
            }
        }));

        // Both requests start together; their callbacks may arrive in either order.
        getTitleUrl();
        startLocation();

    }

    /**
     * 开启定位
     */
    private void startLocation() {
        // The dialog stays up until a non-null location arrives or the activity is destroyed.
        LoadingDialog.show(this);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null location is ignored, leaving the dialog shown and no adapter set.
                if (location != null) {
                    // 定位完成
                    stopLocation();
                    nb_x = location.getLongitude();
                    nb_y = location.getLatitude();
                    // A new adapter is built per fix; it shares the mConvenienceVo list rather
                    // than a copy.
                    adapters = new ConvenienceItemsAdapters(ConvenienceListActivity.this, mConvenienceVo, nb_x, nb_y);
                    recyclerview.setAdapter(adapters);
                    LoadingDialog.dismiss();
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09");
        // A scan span of 0 asks the SDK for a single fix rather than periodic updates;
        // stopLocation is still called on receipt.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void stopLocation() {
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Elapsed milliseconds are cast to int, which covers spans up to about 24.8 days.
        EventTracker.track(this, "EVENT_CALC_SERVICE", (int) (System.currentTimeMillis()-mResumeTime));
    }

    @Override
    public void onDestroy() {
        // Stops the client when no fix ever arrived, and dismisses the dialog left showing in that
        // case.
        stopLocation();
        LoadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * 获取生活缴费模块
     */
    private void getTitleUrl() {
        ApiClient.getConvenienceModules(this, new ResponseCallback<ConvenienceResponse>() {
            @Override
            public void onSuccess(ConvenienceResponse result) {
                // Skips list changes when the activity is already finishing.
                if (!isFinishing()) {
                    if (result.isSuccess()) {
                        mConvenienceVo.clear();
                        mConvenienceVo.addAll(result.response.getModule());
                    } else {
                        toastIfResumed(result.getErrorMessage());
                    }
                    initComponent();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                toastIfResumed(e.getMessage());
                // On failure the grid still gets the four fixed entries.
                initComponent();
            }
        });

    }

    //初始化电话水电等缴费信息
    private void initComponent() {
        // Inserts at indices 0 to 3, in front of any server modules, with ids -1 to -4 to tell
        // them apart. Each call inserts another set.
        ConvenienceVo mDianVo = new ConvenienceVo();
        mDianVo.id = -1;
        mDianVo.title = "电费";
        mConvenienceVo.add(0, mDianVo);
        ConvenienceVo mShuiVo = new ConvenienceVo();
        mShuiVo.id = -2;
        mShuiVo.title = "水费";
        mConvenienceVo.add(1, mShuiVo);
        ConvenienceVo mQiVo = new ConvenienceVo();
        mQiVo.id = -3;
        mQiVo.title = "燃气费";
        mConvenienceVo.add(2, mQiVo);
        ConvenienceVo mPhoneVo = new ConvenienceVo();
        mPhoneVo.id = -4;
        mPhoneVo.title = "手机充值";
        mConvenienceVo.add(3, mPhoneVo);
        // The adapter is null if no location fix has arrived yet; it will read the list when it is
        // created.
        if (adapters != null) {
            adapters.notifyDataSetChanged();
        }
    }
}
