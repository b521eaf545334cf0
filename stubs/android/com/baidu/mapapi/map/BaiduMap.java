/*
 * Stand-in for Baidu map SDK's BaiduMap (com.baidu.mapapi, not served by any registry). No map
 * tiles can be had here, so this keeps what the app puts on the map (markers, the info window,
 * the user's location) and the map's status (centre, zoom within the min and max levels), and
 * tells the app's listeners when the status changes, when the map is touched and when a marker
 * is tapped. MapView draws it on a plain background (Web Mercator projection).
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /** World size in dp at zoom 0; each zoom level doubles it. */
    private static final double TILE_DP = 256;

    private final MapView mView;
    private MapStatus mStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private float mMaxZoom = 21f;
    private float mMinZoom = 4f;
    final List<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationData myLocationData;

    private OnMapStatusChangeListener mStatusListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapTouchListener mTouchListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    // ---- status

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.apply(mStatus, this));
    }

    /** Applies update at once (there is no map to animate), telling the listener as it goes. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update.apply(mStatus, this));
    }

    private void changeStatus(MapStatus next) {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(mStatus);
        }
        mStatus = new MapStatus(next.target, clampZoom(next.zoom));
        redraw();
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChange(mStatus);
            mStatusListener.onMapStatusChangeFinish(mStatus);
        }
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = max;
        mMinZoom = min;
        float zoom = clampZoom(mStatus.zoom);
        if (zoom != mStatus.zoom) {
            mStatus = new MapStatus(mStatus.target, zoom);
            redraw();
        }
    }

    public float getMaxZoomLevel() {
        return mMaxZoom;
    }

    public float getMinZoomLevel() {
        return mMinZoom;
    }

    private float clampZoom(float zoom) {
        return Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
    }

    // ---- overlays

    /** Puts what options describes on the map; a MarkerOptions gives a Marker. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    /** Takes every overlay and the info window off the map. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        mView.showInfoWindowView(null);
        redraw();
    }

    /** Shows window on the map, in place of any shown before. */
    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        mView.showInfoWindowView(window.view);
    }

    // ---- my location

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        redraw();
    }

    // ---- listeners

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mTouchListener = listener;
    }

    // ---- used by MapView

    void redraw() {
        mView.invalidate();
        if (infoWindow != null) {
            // the info window view follows its point
            mView.requestLayout();
        }
    }

    void dispatchTouch(MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.onTouch(event);
        }
    }

    void dragStart() {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeStart(mStatus);
        }
    }

    /** Moves the map with the finger: the centre shifts by (-dx, -dy) screen pixels. */
    void dragBy(float dx, float dy) {
        double world = worldSize(mStatus.zoom);
        double x = mercatorX(mStatus.target.longitude) - dx / world;
        double y = mercatorY(mStatus.target.latitude) - dy / world;
        y = Math.max(0.001, Math.min(0.999, y));
        x = x - Math.floor(x);
        mStatus = new MapStatus(new LatLng(latitudeOf(y), x * 360 - 180), mStatus.zoom);
        redraw();
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChange(mStatus);
        }
    }

    void dragEnd() {
        if (mStatusListener != null) {
            mStatusListener.onMapStatusChangeFinish(mStatus);
        }
    }

    /** Tells the listener about a tap on marker; true when the listener took it. */
    boolean clickMarker(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    /** The screen point of position in the view, written to out (x, y). */
    void toScreen(LatLng position, float[] out) {
        double world = worldSize(mStatus.zoom);
        double dx = (mercatorX(position.longitude) - mercatorX(mStatus.target.longitude)) * world;
        double dy = (mercatorY(position.latitude) - mercatorY(mStatus.target.latitude)) * world;
        out[0] = (float) (mView.getWidth() / 2.0 + dx);
        out[1] = (float) (mView.getHeight() / 2.0 + dy);
    }

    /** Screen pixels per metre at the map's centre. */
    float pixelsPerMetre() {
        double metresPerWorld = 40075016.686 * Math.cos(Math.toRadians(mStatus.target.latitude));
        return (float) (worldSize(mStatus.zoom) / metresPerWorld);
    }

    /** The closest zoom at which bounds fits in the view. */
    float zoomToFit(LatLngBounds bounds) {
        double spanX = Math.abs(mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude));
        double spanY = Math.abs(mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude));
        double width = Math.max(1, mView.getWidth());
        double height = Math.max(1, mView.getHeight());
        double zoom = mMaxZoom;
        while (zoom > mMinZoom && (spanX * worldSize((float) zoom) > width || spanY * worldSize((float) zoom) > height)) {
            zoom -= 1;
        }
        return clampZoom((float) zoom);
    }

    private double worldSize(float zoom) {
        return TILE_DP * mView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
