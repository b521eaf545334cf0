/*
 * Shows a four-column grid of convenience services, combining a server-supplied list with four
 * fixed payment entries and passing the device location to the grid adapter. onCreate starts the
 * server request and a single location request side by side. The adapter is created only when a
 * location arrives, using whatever list mConvenienceVo holds at that moment. The server callback
 * appends the fixed entries and pushes the list to the adapter only if the adapter already exists,
 * so either arrival order ends with the full list shown. An action-bar button opens the payment
 * records screen.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.aldelin.linkage.R;
import com.aldelin.linkage.adapter.ConvenienceItemsAdapters;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.api.response.ConvenienceVoListResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.widget.ActionBarHost;
import com.aldelin.linkage.widget.DividerGridItemDecoration;
import com.aldelin.linkage.widget.ProgressDialog;
import com.aldelin.mobilelibrary.api.HError;

import java.util.ArrayList;

public class ConvenienceListActivity extends ActionBarActivity {

    private static final long SOURCEKINDS = 1;
    private static final String TAG = "ConvenienceListActivity";
    private long mResumeTime;
    private ArrayList<ConvenienceVo> mConvenienceVo;
    private RecyclerView recyclerview;
    private ConvenienceItemsAdapters adapters;
    private LocationClient mLocClient;
    /**
     * Latitude of the location fix, paired with nb_x as longitude; both are handed to the adapter.
     */
    private double nb_y;
    private double nb_x;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_service);
        recyclerview = (RecyclerView) findViewById(R.id.id_recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerview.addItemDecoration(new DividerGridItemDecoration(this));
        mConvenienceVo = new ArrayList<ConvenienceVo>();
        setTitle(R.string.module_service);
        addRightButton(new ActionBarHost.RightButton("缴费记录", new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent1 = new Intent(mContext, PaymentActivity.class);
                intent1.putExtra("type", -1);
                mContext.startActivity(intent1);
            }
        }));

        getTitleUrl();
        startLocation();
    }

    /**
     * @description:启动定位服务
     */
    private void startLocation() {
        // The progress dialog stays up until a non-null location arrives, or until onDestroy
        // dismisses it.
        ProgressDialog.showDialog(this);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override public void onReceiveLocation(BDLocation bdLocation) {
                // The first non-null fix stops the client, so only one location is used. Null
                // callbacks are ignored and leave the dialog showing.
                if (bdLocation != null) {
                    stopLocation();
                    nb_x = bdLocation.getLongitude();
                    nb_y = bdLocation.getLatitude();
                    adapters = new ConvenienceItemsAdapters(ConvenienceListActivity.this,
                            mConvenienceVo, nb_x, nb_y);
                    recyclerview.setAdapter(adapters);
                    ProgressDialog.dismissDialog();
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09");// 设置坐标类型
        // A scan span of 0 asks for a single location fix instead of periodic updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Stops only a client that has started, so it can run from the location callback and again
     * from onDestroy.
     */
    private void stopLocation() {
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
    }

    @Override public void onResume() {
        super.onResume();
        mResumeTime = System.currentTimeMillis();
    }

    @Override public void onPause() {
        super.onPause();
        final int duration = (int) (System.currentTimeMillis() - mResumeTime);
    }

    @Override public void onDestroy() {
        // Stops location and dismisses the dialog so neither outlives the activity.
        stopLocation();
        ProgressDialog.dismissDialog();
        super.onDestroy();
    }

    private void getTitleUrl() {
        Log.e(TAG, "getConvenience");
        API.getConvenience(this, new SimpleResponseListener<ConvenienceVoListResponse>() {

            @Override public void onSuccess(ConvenienceVoListResponse responses) {
                // Ignores responses that arrive after the activity began finishing.
                if (isFinishing()) {
                    return;
                }
                if (responses.isSuccess()) {
                    // Replaces the list with the server's items. On failure the initial empty list
                    // is kept.
                    mConvenienceVo = responses.response.getModule();
                } else {
                    toastIfResumed(responses.getErrorMessage());
                }
                // The fixed entries are appended on success, on a server-reported failure and on a
                // request error alike.
                initComponent();
            }

            @Override public void onError(HError error) {
                super.onError(error);
                toastIfResumed(error.getErrorMsg());
                initComponent();
            }
        });
    }

    /**
     * Appends four fixed payment entries with ids -1 to -4 and local drawables after any server
     * items. It then refreshes the adapter if the location callback has already created it.
     */
    private void initComponent() {
        ConvenienceVo convenienceVo = new ConvenienceVo();
        convenienceVo.id = -1;
        convenienceVo.title = "电费";
        convenienceVo.resId = R.drawable.electric_charge;
        mConvenienceVo.add(convenienceVo);

        convenienceVo = new ConvenienceVo();
        convenienceVo.id = -2;
        convenienceVo.title = "水费";
        convenienceVo.resId = R.drawable.people_water;
        mConvenienceVo.add(convenienceVo);

        convenienceVo = new ConvenienceVo();
        convenienceVo.id = -3;
        convenienceVo.title = "燃气费";
        convenienceVo.resId = R.drawable.people_natgas;
        mConvenienceVo.add(convenienceVo);

        convenienceVo = new ConvenienceVo();
        convenienceVo.id = -4;
        convenienceVo.title = "手机充值";
        convenienceVo.resId = R.drawable.cellular_phone;
        mConvenienceVo.add(convenienceVo);

        if (adapters != null) {
            adapters.setDatas(mConvenienceVo);
        }
    }
}
