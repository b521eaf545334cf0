/*
 * Fetches the app config from the server and downloads the comma-separated navigation image URLs
 * with Glide. Each image goes into a disk cache directory under the md5 of its URL. An empty or
 * unchanged URL list is written to AppSp at once. A new list is held in mNavigationImg and
 * mNavigationItemArray, and it is committed, with the show-guide flag set to false, only when one
 * of its images is on disk. The service stops itself once the config request returns.
 */
package com.aldelin.linkage.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AppConfig;
import com.aldelin.linkage.api.response.AppConfigResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.sp.AppSp;
import com.aldelin.linkage.util.CloseUtil;
import com.aldelin.linkage.util.CollectionUtils;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.StorageUtils;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p/>
 * 首次加载界面、新咨询图片处理
 */
public class SelfParamsDealService extends Service {

    private String mNavigationImg;
    private String[] mNavigationItemArray;
    /**
     * Set in onCreate; dowloadImageIfNeed builds its file paths on it, so it must be set before
     * any request.
     */
    public File mCacheDir;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCacheDir = StorageUtils.getDiskCachePath("linkage/iconImage", getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestUrl();
        return super.onStartCommand(intent, flags, startId);
    }


    private void requestUrl() {
        API.getAppConfig(null, new SimpleResponseListener<AppConfigResponse>() {
            @Override
            public void onSuccess(AppConfigResponse response) {
                if (response.isSuccess()) {
                    saveUrls(response.response.getModule());
                }
                stopSelf();
            }

            @Override
            public void onError(HError error) {
                super.onError(error);
                stopSelf();
            }
        });
    }

    private void downLoadSelfUrls(AppConfig urls) {
        if (urls != null) {
            String navigationImg = urls.navigationImg;
            if (!TextUtils.isEmpty(navigationImg)) {
                // For example, "a.png,,b.png" splits into three entries; the empty middle one is
                // skipped by dowloadImageIfNeed's isEmpty check.
                String[] urlArray = navigationImg.split(",");
                if (!CollectionUtils.isEmpty(urlArray)) {
                    for (String url : urlArray) {
                        dowloadImageIfNeed(url);
                    }
                }
            }
        }
    }

    private void saveUrls(AppConfig appConfig) {
        // A null config clears the stored list.
        if (appConfig == null) {
            AppSp.setNavigationImg("");
        } else {
            mNavigationImg = appConfig.navigationImg;
            // For example, if the stored list and the received list are both "a,b", the value is
            // written again and the array stays null, so setFirstLoading changes nothing
            // afterward.
            if (TextUtils.isEmpty(mNavigationImg) || mNavigationImg.equals(AppSp.getNavigationImg())) {
                AppSp.setNavigationImg(mNavigationImg);
            } else {
                mNavigationItemArray = mNavigationImg.split(",");
            }
            downLoadSelfUrls(appConfig);
        }
    }

    private boolean saveImageOnDisc(File targetFile, Bitmap bmp) {
        boolean result = false;
        if (bmp != null) {
            OutputStream os = null;
            try {
                // Writes through an 8 KB buffer; PNG is lossless, so the quality value of 100 does
                // not change the output.
                os = new BufferedOutputStream(new FileOutputStream(targetFile), 8 * 1024);
                result = bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (IOException e) {
            } finally {
                CloseUtil.close(os);
                // The bitmap stays the image library's, which may hand it out again: not recycled.
                // A failed write leaves no partial file, so the exists() check in
                // dowloadImageIfNeed never treats it as cached.
                if (!result && targetFile.exists()) {
                    targetFile.delete();
                }
            }
        }
        return result;
    }

    /**
     * Public and static so other code can find a cached file from its URL alone;
     * ImagePreviewAdapter hashes URLs the same way for saved photos.
     */
    public static String getFileNameByUrl(String url) {
        return StringUtils.md5(url);
    }

    private void dowloadImageIfNeed(final String url) {
        if (!TextUtils.isEmpty(url)) {
            final File file = new File(mCacheDir, getFileNameByUrl(url));
            // An existing file counts as cached and skips the download, but it still counts toward
            // committing a pending list.
            if (!file.exists()) {
                SimpleTarget target = Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            boolean isDone = saveImageOnDisc(file, resource);
                            if (isDone) {
                                setFirstLoading(url);
                            }
                        }
                    }
                });
            } else {
                setFirstLoading(url);
            }
        }
    }

    private void setFirstLoading(String url) {
        // A null array means no new list is waiting to be committed.
        if (mNavigationItemArray != null) {
            boolean hasSet = false;
            for (String item : mNavigationItemArray) {
                if (url.equals(item)) {
                    // The first URL of the pending list found on disk commits it. For example,
                    // with a pending "a,b" and a cached, the commit happens at a; the array is
                    // then nulled, so b's later download does nothing here.
                    AppSp.setShowGuide(false);
                    AppSp.setNavigationImg(mNavigationImg);
                    hasSet = true;
                    break;
                }
            }
            if (hasSet) {
                mNavigationItemArray = null;
            }
        }
    }
}
