/*
 * Stand-in for ViewServer, the debug bridge to the SDK's hierarchy viewer (a host tool that
 * can't be had here): it keeps the registered windows and the focused one, and serves nothing.
 */
package com.android.debug.hv;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ViewServer {

    private static ViewServer sServer;

    private final List<Activity> mWindows = new ArrayList<>();
    private Activity mFocused;

    public static synchronized ViewServer get(Context context) {
        if (sServer == null) {
            sServer = new ViewServer();
        }
        return sServer;
    }

    public void addWindow(Activity activity) {
        mWindows.add(activity);
    }

    public void removeWindow(Activity activity) {
        mWindows.remove(activity);
        if (mFocused == activity) {
            mFocused = null;
        }
    }

    public void setFocusedWindow(Activity activity) {
        mFocused = activity;
    }
}
