/*
 * Same wiring as TQApplication for code that is not itself an Application: every Context use goes
 * through the abstract getApplication, and the lifecycle callback is registered on the Application
 * it returns. Nothing here calls onAppCreate, so the host must call it once getApplication can
 * return a non-null Application. The static TQHandler here is separate from TQApplication's.
 */
package com.aldelin.basic.lib.app;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.aldelin.basic.lib.R;
import com.aldelin.basic.lib.constant.BaseConstant;
import com.aldelin.basic.lib.utils.ConfigUtil;
import com.aldelin.basic.lib.utils.ThreadTaskUtils;
import com.aldelin.lib.http.HttpClient;
import com.aldelin.lib.util.FileUtils;
import com.aldelin.lib.util.TQLog;
import com.aldelin.lib.util.ToastUtils;

import java.util.List;

/**
 * 用于插件中，插件不是Application子类，需实现getApplication方法
 */
public abstract class TQApplicationForPlugin implements IApplication, BaseConstant {

    private final String TAG = TQApplicationForPlugin.class.getSimpleName();

    /**
     * Null until onAppCreate runs; replaced on each later call.
     */
    private static TQHandler mTQHandler = null;

    private ActivityStackManager mActivityManager;

    private TQActivityLifecycleCallback mActivityLifecycleCallback;

    protected boolean mIsApplyGpsService;

    private boolean mIsGpsServiceRunning;

    public static TQHandler getTQHandler() {
        return mTQHandler;
    }

    @Override
    public void deleteCacheFile(final List<String> expectedPath) {
        // Deletion runs off the calling thread, reading the captured list only when the task runs.
        ThreadTaskUtils.executeInSingleThread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteCacheFile(expectedPath);
                FileUtils.deleteCropCacheFile();
            }
        });
    }

    @Override
    public ActivityStackManager getActivityManager() {
        return mActivityManager;
    }

    /**
     * Every Context-dependent step in this class (permission check, strings, toast, HttpClient,
     * callback registration) depends on this returning a live Application.
     */
    @Override
    public abstract Application getApplication();

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_DELETE_CACHE_FILE is handled; the List cast is unchecked, as instanceof cannot
        // see the element type.
        switch (msg.what) {
            case MSG_DELETE_CACHE_FILE:
                if (msg.obj != null && msg.obj instanceof List) {
                    deleteCacheFile((List<String>) msg.obj);
                }
                break;
        }
    }

    protected void initConfigUtil() {
        ConfigUtil.setDebugUrl(getDebugUrl());
        ConfigUtil.setReleaseUrl(getReleaseUrl());
        ConfigUtil.setIsDebug(getIsDebug());
        ConfigUtil.setIsAllowOutLog(getIsAllowOutLog());
        ConfigUtil.setIsAllowSetIp(getIsAllowSetIp());
        TQLog.setLogOn(ConfigUtil.isAllowOutLog());
    }

    @Override
    public void initDirs() {
        // The permission check uses the host Application; without the grant the folders are
        // silently skipped.
        if (ActivityCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                FileUtils.makeDirs(AUDIO_CACHE_PATH);
                FileUtils.makeDirs(RECORDING_PATH);
                FileUtils.makeDirs(IMAGE_CACHE_PATH);
                FileUtils.makeDirs(IMAGE_PATH);
                FileUtils.makeDirs(VIDEO_CACHE_PATH);
                FileUtils.makeDirs(FILES_CACHE_PATH);
                FileUtils.makeDirs(LOG_CACHE_PATH);
                FileUtils.makeDirs(APK_SAVE_PATH);
                FileUtils.makeDirs(CROP_IMAGE_SAVE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
                // Once makeDirs throws, the remaining folders are not attempted; the error is
                // logged and shown as a toast.
                TQLog.e(TAG, getApplication().getString(R.string.error_create_file) + e.toString());
                ToastUtils.showToast(getApplication(), R.string.error_create_file, true);
            }
        }
    }

    @Override
    public void initHttpClient() {
        // initConfigUtil must have run first, since the log flag is read from ConfigUtil.
        HttpClient.getInstance()
                .setEnableLog(ConfigUtil.isAllowOutLog())
                .init(getApplication());
    }

    @Override
    public boolean isApplyGpsService() {
        return mIsApplyGpsService;
    }

    @Override
    public boolean isForeground() {
        // Only valid after onAppCreate, where the callback is created.
        return mActivityLifecycleCallback.isForeground();
    }

    @Override
    public boolean isGpsServiceRunning() {
        return mIsGpsServiceRunning;
    }

    @Override
    public void onAppCreate() {
        mTQHandler = new TQHandler(this);
        mActivityManager = new ActivityStackManager();
        initConfigUtil();
        initDirs();
        initHttpClient();
        mActivityLifecycleCallback = new TQActivityLifecycleCallback(mActivityManager);
        // Events of the host Application's activities now update this object's
        // ActivityStackManager.
        getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
        mIsApplyGpsService = false;
        // CrashHandler keeps this object, so onCrashHappened below decides whether the process is
        // killed.
        CrashHandler.getInstance().init(this);
    }

    @Override
    public boolean onCrashHappened(String crashInfo) {
        // False lets CrashHandler kill the process after logging; override to return true to keep
        // it from doing so.
        return false;
    }

    @Override
    public void setIsApplyGpsService(boolean isApplyGpsService) {
        mIsApplyGpsService = isApplyGpsService;
    }

    @Override
    public void setIsGpsServiceRunning(boolean isGpsServiceRunning) {
        mIsGpsServiceRunning = isGpsServiceRunning;
    }

}
