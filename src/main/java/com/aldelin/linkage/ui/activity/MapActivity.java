/*
 * Shows one fixed marker on a Baidu map centered on coordinates passed through launch. onCreate
 * reads the lat and lng extras, centers the map on that point at zoom 18 and adds the marker
 * there, while the lifecycle overrides forward resume, pause and destroy to the MapView.
 */
package com.aldelin.linkage.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;

public class MapActivity extends ActionBarActivity{
    //未传入坐标时的默认值
    private static final double INVALID_COORDINATE = -100000.0;
    private MapView mapView;
    private BaiduMap baiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // The default lies far outside any valid latitude or longitude, and getDoubleExtra returns
        // it unchanged, so exact equality detects a missing extra.
        double lat=getIntent().getDoubleExtra("lat",INVALID_COORDINATE);
        double lng =getIntent().getDoubleExtra("lng",INVALID_COORDINATE);
        // Either coordinate missing closes the screen.
        if (lat==INVALID_COORDINATE||lng==INVALID_COORDINATE){
            finish();
        }
        setContentView(R.layout.activity_map);
        setTitle("位置");
        mapView= (MapView) findViewById(R.id.map_view);
        baiduMap=mapView.getMap();
        LatLng cenpt =new LatLng(lat,lng);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(18)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.setMapStatus(mMapStatusUpdate);
        //构建Marker图标
        BitmapDescriptor bd= BitmapDescriptorFactory.fromResource(R.drawable.map);
        //构建MarkerOption,用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(cenpt)
                .icon(bd).zIndex(1)
                .draggable(false);
        //在地图上添加Marker,并显示
        baiduMap.addOverlay(option);

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView is paused and destroyed before the activity's own handling, and resumed
        // after it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * These extra names must match the lat and lng keys read in onCreate; both are required.
     */
    public static void launch(Activity activity,double lat,double lng){
        Intent intent=new Intent(activity,MapActivity.class);
        intent.putExtra("lat",lat);
        intent.putExtra("lng",lng);
        activity.startActivity(intent);
    }
}
