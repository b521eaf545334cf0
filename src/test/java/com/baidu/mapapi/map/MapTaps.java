package com.baidu.mapapi.map;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the markers the map stand-in shows, and a finger tap on one of them. */
public final class MapTaps {

    private MapTaps() {
    }

    public static List<Marker> markers(MapView view) {
        List<Marker> out = new ArrayList<>();
        for (Overlay overlay : view.getMap().overlays) {
            if (overlay instanceof Marker) out.add((Marker) overlay);
        }
        return out;
    }

    /** Taps the map just above the marker's point (inside its icon). */
    public static void tap(MapView view, Marker marker) {
        float[] at = new float[2];
        view.getMap().toScreen(marker.getPosition(), at);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1] - 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1] - 4, 0));
    }
}
