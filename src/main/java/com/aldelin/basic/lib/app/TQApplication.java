/*
 * Base Application that wires the library at process start: onCreate calls onAppCreate, which
 * creates the static TQHandler and an ActivityStackManager, copies IGetConfig values into
 * ConfigUtil, makes storage folders, sets up HttpClient, registers the lifecycle callback and
 * installs CrashHandler. The order matters: initHttpClient reads the log flag that initConfigUtil
 * stores, and isForeground needs the callback created there. handleMessage turns
 * MSG_DELETE_CACHE_FILE messages into a background cache deletion.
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

public abstract class TQApplication extends Application implements IApplication, IClientApplication,BaseConstant {

    private final String TAG = TQApplication.class.getSimpleName();

    /**
     * Static so getTQHandler works without an instance; it stays null until onAppCreate runs and
     * is separate from the one in TQApplicationForPlugin.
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
        // The caller's list is captured by reference and read later on the worker thread, together
        // with the crop cache cleanup.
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

    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public IApplication getIApplication() {
        return this;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_DELETE_CACHE_FILE is acted on; any other what value is ignored, and an obj that
        // is not a List is skipped.
        switch (msg.what) {
            case MSG_DELETE_CACHE_FILE:
                if(msg.obj != null && msg.obj instanceof List) {
                    // instanceof cannot check the element type, so this cast is unchecked and
                    // relies on the sender putting strings in the list.
                    deleteCacheFile((List<String>)msg.obj);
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
        // Log output follows the value just stored in ConfigUtil, not the raw getter.
        TQLog.setLogOn(ConfigUtil.isAllowOutLog());
    }

    @Override
    public void initDirs() {
        // Without WRITE_EXTERNAL_STORAGE granted, no folder is made and nothing is reported; with
        // it, the first failing makeDirs skips the rest and shows a toast.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
                TQLog.e(TAG, getString(R.string.error_create_file) + e.toString());
                ToastUtils.showToast(this, R.string.error_create_file, true);
            }
        }
    }

    @Override
    public void initHttpClient() {
        HttpClient.getInstance()
                .setEnableLog(ConfigUtil.isAllowOutLog())
                .init(this);
    }

    @Override
    public boolean isApplyGpsService() {
        return mIsApplyGpsService;
    }

    @Override
    public boolean isForeground() {
        // Needs onAppCreate to have run, since the callback is only created there.
        return mActivityLifecycleCallback.isForeground();
    }

    @Override
    public boolean isGpsServiceRunning() {
        return mIsGpsServiceRunning;
    }

    @Override
    public void onAppCreate() {
        mTQHandler = new TQHandler(this);
        // Made before the callback below, which is handed this same manager.
        mActivityManager = new ActivityStackManager();
        initConfigUtil();
        initDirs();
        initHttpClient();
        mActivityLifecycleCallback = new TQActivityLifecycleCallback(mActivityManager);
        registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
        // Reset on each onAppCreate, overriding any value set earlier.
        mIsApplyGpsService = false;
        // Installed last, so a crash in the earlier setup steps is not logged by CrashHandler.
        CrashHandler.getInstance().init(this);
    }

    @Override
    public boolean onCrashHappened(String crashInfo) {
        // Returning false makes CrashHandler kill the process after the log is written; a subclass
        // returning true keeps it from doing so.
        return false;
    }

    @Override
    public void onCreate() {
        // Framework setup runs first so Context calls made during onAppCreate are usable.
        super.onCreate();
        onAppCreate();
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
