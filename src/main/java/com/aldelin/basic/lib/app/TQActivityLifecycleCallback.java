/*
 * Keeps an ActivityStackManager in step with activity lifecycle events: a created activity is made
 * current and added, a destroyed one removed, and a resumed one made current again. isForeground
 * turns false on any pause and true on any resume, so in the gap between one activity pausing and
 * the next resuming it reads false.
 */
package com.aldelin.basic.lib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class TQActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private ActivityStackManager mActivityManager;

    /**
     * Starts true so the app reads as foreground before any lifecycle event arrives.
     */
    boolean isForeground = true;

    public TQActivityLifecycleCallback(ActivityStackManager activityManager) {
        this.mActivityManager = activityManager;
    }

    public boolean isForeground() {
        return isForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityManager.setCurrentActivity(activity);
        mActivityManager.addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityManager.removeActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isForeground = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isForeground = true;
        mActivityManager.setCurrentActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
