package com.aldelin.linkage;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.mobilelibrary.api.APIExecutor;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * The application: holds the signed-in user and a handler on the main thread, and sets up the
 * HTTP client.
 */
public class App extends Application {

    private static App sApplication;

    private Handler mHandler;
    private User mUser;
    private AreaSpecialEntity mAreaSpecialEntity;

    public static App getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        mHandler = new Handler(Looper.getMainLooper());
        APIExecutor.initClient(this);
        // Glide keeps its request under its own tag id, so views it loads into keep setTag/getTag
        // for the app (the image preview tags each picture with its URL).
        try {
            ViewTarget.setTagId(R.id.glide_custom_view_target_tag);
        } catch (IllegalArgumentException alreadySet) {
            // set by an earlier onCreate in this process (tests): Glide allows it only once
        }
    }

    /**
     * The one User of the app, read from storage on first use. (Not getUser: Context has a
     * getUser of its own.)
     */
    public synchronized User getUser_2() {
        if (mUser == null) {
            mUser = new User();
        }
        return mUser;
    }

    /**
     * The area the app works in; an empty one (no field set) until an area is chosen.
     */
    public synchronized AreaSpecialEntity getAreaSpecialEntity() {
        if (mAreaSpecialEntity == null) {
            mAreaSpecialEntity = new AreaSpecialEntity();
        }
        return mAreaSpecialEntity;
    }

    public void post(Runnable r) {
        mHandler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }
}
