package com.aldelin.linkage.ui.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.ui.base.BaseActivity;
import com.aldelin.mobilelibrary.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SkipMeetingActivity extends BaseActivity {
    private static final String TAG = "SkipMeetingActivity";
    private final String MEETING_APK_NAME = "beemeeting.apk";
    private File apkFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This provider authority is served by a different package. When it is absent the query
        // returns null and nothing is recorded.
        Uri CONTENT_URI = Uri.parse("content://com.aldelin.sgcp.util.logininfoContentProvider/loginuser");
        // user is inherited from BaseActivity; its mobile field is the only value placed in the
        // ContentValues used for both insert and update.
        UserBasicInfo info = user.getBasicInfo();
        String username = info.mobile;
        ContentValues values = new ContentValues();
        values.put("username", username);
        ContentResolver cons = getContentResolver();
        Cursor cursor = cons.query(CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            return;
        }
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop adds nothing and the
        // list stays empty.
        cursor.moveToFirst();
        List<String> loginInfoList = new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            String logininfo = cursor.getString(cursor.getColumnIndex("username"));
            loginInfoList.add(logininfo);
            cursor.moveToNext();
        }
        cursor.close();
        // No row yet means insert; otherwise update with a null selection and null arguments,
        // leaving the provider to decide which rows change.
        if (loginInfoList.size() <= 0) {
            cons = getContentResolver();
            Uri uri = cons.insert(CONTENT_URI, values);
            Log.e("test ", uri.toString());
        } else {
            Log.d("test", "login_update");
            cons = getContentResolver();
            cons.update(CONTENT_URI, values, null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isPATReadyForUpdate("3.0.0.2")) {
                installPinganApk();
            } else {
                Intent intent = new Intent();
                ComponentName compon = new ComponentName("com.aldelin.ecommunity",
                        "com.aldelin.ecommunity.common.view.module.enter.WelcomeActivity");
                intent.setComponent(compon);
                intent.setAction(Intent.ACTION_MAIN);
                // A negative request code makes this behave like startActivity, so no result is
                // delivered back.
                startActivityForResult(intent, -1);
            }
        } catch (Exception e) {
            installPinganApk();
        }
        // finish runs after both branches, so this screen closes once it has handed off to the app
        // or the installer.
        finish();
    }

    /**
     * Returns true only when version is non-empty, the com.aldelin.ecommunity package is installed
     * with a non-empty versionName, and version compares as newer. A missing package prints its
     * stack trace and yields false.
     */
    public static boolean isPATReadyForUpdate(String version) {
        boolean isReady = false;
        if (!TextUtils.isEmpty(version)) {
            String oldVersion = null;
            try {
                oldVersion = App.getApplication().getPackageManager()
                        .getPackageInfo("com.aldelin.ecommunity", 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(oldVersion)) {
                Log.e(TAG, "fail to get current version");
            } else if(version.equals(oldVersion)) {
                // 版本相同，无需更新
            } else {
                Log.d(TAG, "老新版本："+oldVersion+":"+version);
                isReady = compareVersions(version, oldVersion) > 0 ;
            }
        }
        return isReady;
    }

    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                long x = i < pa.length ? Long.parseLong(pa[i].trim()) : 0;
                long y = i < pb.length ? Long.parseLong(pb[i].trim()) : 0;
                if (x != y) {
                    return x < y ? -1 : 1;
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /**
     * Copies the asset beemeeting.apk over apkFile in 1 KB chunks, then opens the installer. An
     * IOException, such as a missing asset, is printed and no installer is started.
     */
    private void installPinganApk(){
        try {
            if(createApkDir()) {
                String path = apkFile.getAbsolutePath();
                InputStream ios = getAssets().open(MEETING_APK_NAME);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(new File(path));
                    byte[] bt = new byte[1024];
                    int len = 0;
                    while ((len = ios.read(bt)) != -1) {
                        fos.write(bt, 0, len);
                    }
                } finally {
                    // The nested finally closes fos even if closing ios throws.
                    try {
                        ios.close();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
                // The installer is opened only after both streams are closed, so it sees the
                // complete file.
                installApk(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the cache path linkage/temp/recording through StorageUtils, creates it if absent,
     * and points apkFile at beemeeting.apk inside it. The result depends only on apkFile being
     * set, not on whether mkdirs succeeded.
     */
    private boolean createApkDir() {
        File apkDir = new File(StorageUtils.getDiskCachePath("linkage/temp/recording",
                App.getApplication()).getAbsolutePath());
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        try {
            apkFile = new File(apkDir, MEETING_APK_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkFile != null;
    }

    private void installApk(String apkFilePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkFilePath), "application/vnd.android" +
                ".package-archive");
        startActivity(intent);
    }
}
