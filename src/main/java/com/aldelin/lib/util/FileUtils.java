package com.aldelin.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldelin.lib.util.constant.BaseConstant;

import java.io.File;
import java.util.List;

/**
 * File helpers for the library's cache folders.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Creates the folder and any missing parents. Returns true if the folder exists afterwards.
     */
    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除指定的缓存文件；不存在的路径跳过
     */
    public static void deleteCacheFile(List<String> paths) {
        if (paths == null) return;
        for (String path : paths) {
            if (path == null) continue;
            File file = new File(path);
            if (file.isFile() && !file.delete()) {
                TQLog.e(TAG, "delete failed: " + path);
            }
        }
    }

    /**
     * 删除裁剪图片缓存目录中的所有文件
     */
    public static void deleteCropCacheFile() {
        File[] files = new File(BaseConstant.CROP_IMAGE_SAVE_PATH).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                TQLog.e(TAG, "delete failed: " + file.getAbsolutePath());
            }
        }
    }

    /**
     * Opens the system installer for the apk at path. Nothing happens if the file is missing.
     */
    public static void installAPK(Context context, String path) {
        if (context == null || path == null) return;
        File apk = new File(path);
        if (!apk.isFile()) {
            TQLog.e(TAG, "apk not found: " + path);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no installer, or file uris refused by the system
            TQLog.e(TAG, e.toString());
        }
    }
}
