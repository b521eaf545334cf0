/*
 * Stand-in for Baidu map SDK's MapView (com.baidu.mapapi, not served by any registry). There are
 * no map tiles here: the view is a plain FrameLayout that draws a grid which moves with the map,
 * the markers of its BaiduMap (their icons, or a plain pin), the user's location while the
 * location layer is on, and the info window's view above its point. Dragging moves the map, a
 * tap on a marker goes to the marker listener, and every touch goes to the map touch listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mPoint = new float[2];
    private final float mDensity;
    private final int mTouchSlop;
    private View mInfoView;
    private boolean mShowZoomControls = true;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF1, 0xEE, 0xE8));
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** This stand-in draws no zoom buttons of its own; the setting is only kept. */
    public void showZoomControls(boolean show) {
        mShowZoomControls = show;
    }

    /**
     * The SDK's map view uses onResume and onPause to resume and pause its map drawing; in this
     * stub both are empty, so calling them changes nothing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // The SDK's onDestroy frees the map view's own resources; this stub does no more than call
        // clear on its BaiduMap.
        mMap.clear();
    }

    void showInfoWindowView(View view) {
        if (mInfoView != null && mInfoView != view) {
            removeView(mInfoView);
        }
        mInfoView = view;
        if (view != null && view.getParent() != this) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = mMap.infoWindow;
        if (mInfoView != null && window != null) {
            mMap.toScreen(window.position, mPoint);
            int width = mInfoView.getMeasuredWidth();
            int height = mInfoView.getMeasuredHeight();
            int x = Math.round(mPoint[0] - width / 2f);
            int y = Math.round(mPoint[1] - window.yOffset - height);
            mInfoView.layout(x, y, x + width, y + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        for (Marker marker : markersByZ()) {
            mMap.toScreen(marker.position, mPoint);
            Drawable icon = marker.icon != null ? marker.icon.drawable(getResources()) : null;
            if (icon != null) {
                int w = iconWidth(icon);
                int h = iconHeight(icon);
                int x = Math.round(mPoint[0] - w / 2f);
                int y = Math.round(mPoint[1] - h);
                icon.setBounds(x, y, x + w, y + h);
                icon.draw(canvas);
            } else {
                float r = 8 * mDensity;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(mPoint[0], mPoint[1] - r, r, mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(mPoint[0], mPoint[1] - r, r / 3, mPaint);
            }
        }
        MyLocationData location = mMap.myLocationData;
        if (mMap.myLocationEnabled && location != null) {
            mMap.toScreen(new com.baidu.mapapi.model.LatLng(location.latitude, location.longitude), mPoint);
            float accuracy = location.accuracy * mMap.pixelsPerMetre();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.argb(0x40, 0x1E, 0x88, 0xE5));
            canvas.drawCircle(mPoint[0], mPoint[1], accuracy, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(mPoint[0], mPoint[1], 7 * mDensity, mPaint);
            mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(mPoint[0], mPoint[1], 5 * mDensity, mPaint);
        }
    }

    /** Grid lines every 64dp of map, so that the map is seen to move. */
    private void drawGrid(Canvas canvas) {
        float step = 64 * mDensity;
        mMap.toScreen(new com.baidu.mapapi.model.LatLng(0, 0), mPoint);
        float startX = mPoint[0] % step;
        float startY = mPoint[1] % step;
        if (startX < 0) {
            startX += step;
        }
        if (startY < 0) {
            startY += step;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.rgb(0xDD, 0xD8, 0xCE));
        for (float x = startX; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), mPaint);
        }
        for (float y = startY; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, mPaint);
        }
    }

    /** Markers from bottom to top: lower zIndex first, then in the order added. */
    private List<Marker> markersByZ() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : mMap.overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex < b.zIndex ? -1 : a.zIndex == b.zIndex ? 0 : 1;
            }
        });
        return markers;
    }

    private int iconWidth(Drawable icon) {
        int w = icon.getIntrinsicWidth();
        return w > 0 ? w : Math.round(24 * mDensity);
    }

    private int iconHeight(Drawable icon) {
        int h = icon.getIntrinsicHeight();
        return h > 0 ? h : Math.round(24 * mDensity);
    }

    /** The topmost marker under (x, y), or null. */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = markersByZ();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            mMap.toScreen(marker.position, mPoint);
            Drawable icon = marker.icon != null ? marker.icon.drawable(getResources()) : null;
            float w = icon != null ? iconWidth(icon) : 16 * mDensity;
            float h = icon != null ? iconHeight(icon) : 16 * mDensity;
            if (x >= mPoint[0] - w / 2 && x <= mPoint[0] + w / 2 && y >= mPoint[1] - h && y <= mPoint[1]) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mMap.dispatchTouch(event);
        // Only a one-finger drag and a tap are handled here, and further pointers fall to the
        // default case. As a result there is none of the pinch zoom, double-tap zoom or rotation
        // gestures that the SDK's map view answers.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && (Math.abs(event.getX() - mDownX) > mTouchSlop
                        || Math.abs(event.getY() - mDownY) > mTouchSlop)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mMap.dragStart();
                }
                if (mDragging) {
                    mMap.dragBy(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    mMap.dragEnd();
                } else {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null) {
                        mMap.clickMarker(marker);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mMap.dragEnd();
                }
                return true;
            default:
                return true;
        }
    }
}
