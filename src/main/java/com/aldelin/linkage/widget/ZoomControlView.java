/*
 * Zoom-in, zoom-out and recentre buttons shown over a BaiduMap. setMapView must run before any
 * click. It stores the map, its zoom limits and the home coordinates, registers a status listener
 * and sets the buttons' first state. Clicks change the zoom by one level or move the map to the
 * stored point. Every status change, whether from the buttons or from gestures, reruns
 * controlZoomShow to grey out the button at a limit.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.aldelin.linkage.R;

public class ZoomControlView extends RelativeLayout implements View.OnClickListener{

    private ImageView mImageZoomin, mImageZoomout , mImageLocation;
    private double longitude, latitude;

    /**
     * Refreshed from the map on each click before it is used.
     */
    private MapStatus mapStatus;
    private BaiduMap baiduMap;

    /**
     * Copied once in setMapView; later changes to the map's limits are not seen.
     */
    private float maxZoomLevel;
    private float minZoomLevel;


    /**
     * There is no one-argument constructor, so the view is only built with attributes, as when
     * inflated from XML.
     */
    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public ZoomControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with a null parent drops the layout root's layout_ attributes; addView then
        // gives it default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.zoom_controls_layout, null);
        mImageZoomin = view.findViewById(R.id.zoom_in);
        mImageZoomout = view.findViewById(R.id.zoom_out);
        mImageLocation = view.findViewById(R.id.zoom_location);

        mImageZoomin.setOnClickListener(this);
        mImageZoomout.setOnClickListener(this);
        mImageLocation.setOnClickListener(this);

        addView(view);
    }

    public void onClick(View v) {
        // Reads the current status so the new zoom is relative to it: zoom 15 becomes 16 on
        // zoom-in or 14 on zoom-out.
        mapStatus = baiduMap.getMapStatus();
        switch (v.getId()){
            case R.id.zoom_in:
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom + 1));
                controlZoomShow();
                break;
            case R.id.zoom_out:
                baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom - 1));
                controlZoomShow();
                break;
            case R.id.zoom_location:
                // Only the target is set on the new status; the point returned to is the latitude
                // and longitude given to setMapView.
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(latitude, longitude)).build()));
                break;
        }
    }

    /**
     * Parameters come as latitude, then longitude; they are stored for the recentre button.
     */
    public void setMapView(BaiduMap mBaiduMap, double latitude, double longitude){
        this.baiduMap = mBaiduMap;
        baiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        maxZoomLevel = baiduMap.getMaxZoomLevel();
        minZoomLevel = baiduMap.getMinZoomLevel();
        this.longitude = longitude;
        this.latitude = latitude;
        controlZoomShow();
    }

    /**
     * Compares floats exactly, so a button greys out only when the zoom equals a limit. Between
     * the limits, a disabled button is re-enabled with its normal icon. A zoom outside the limits
     * matches no branch and leaves the buttons unchanged. With min 3 and max 21, zoom 3 disables
     * zoom-out, and a step to 4 turns it back on.
     */
    private void controlZoomShow(){
        float zoom = baiduMap.getMapStatus().zoom;
        if(zoom == minZoomLevel){ // 最小缩放比例尺
            mImageZoomout.setImageResource(R.drawable.map_minus_gray);
            mImageZoomin.setImageResource(R.drawable.map_plus);
            mImageZoomout.setEnabled(false);
            mImageZoomin.setEnabled(true);
        }else if(zoom > minZoomLevel && zoom < maxZoomLevel){ // 中间缩放比例尺
            if(!mImageZoomout.isEnabled()){
                mImageZoomout.setImageResource(R.drawable.map_minus);
                mImageZoomout.setEnabled(true);
            }
            if(!mImageZoomin.isEnabled()){
                mImageZoomin.setImageResource(R.drawable.map_plus);
                mImageZoomin.setEnabled(true);
            }
        }else if(zoom == maxZoomLevel){ // 最大缩放比例尺
            mImageZoomout.setImageResource(R.drawable.map_minus);
            mImageZoomin.setImageResource(R.drawable.map_plus_gray);
            mImageZoomout.setEnabled(true);
            mImageZoomin.setEnabled(false);
        }
    }

    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        public void onMapStatusChangeFinish(MapStatus mapStatus) {
        }

        public void onMapStatusChange(MapStatus mapStatus) {
            // Keeps the buttons in step with gesture zooms as well as button clicks.
            controlZoomShow();
        }

    };

}
