/*
 * Static helpers for local files. They delete files recursively, create a file together with its
 * missing parent folders, and open a file in another app through an ACTION_VIEW intent whose MIME
 * type comes from the extension. Empty paths return early instead of throwing.
 */
package com.aldelin.linkage.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * 删除文件夹及其中所有内容；path 是文件时只删该文件
     */
    public static boolean deleteDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    /**
     * Deletion is depth first: children go before their folder because File.delete fails on a
     * non-empty directory. Only the top-level result is returned, and a child that cannot be
     * removed makes it false.
     */
    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error or when the folder cannot be read.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 返回 path 处的文件，不存在时连同上级目录一起创建；path 为空时返回 null
     */
    public static File creatNewFileInSdcard(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file.createNewFile();
        }
        return file;
    }

    /**
     * 用系统中能打开该类型的应用打开已下载的文件，没有这样的应用时给出提示
     */
    public static void openCatalog(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.toast(context, "文件不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is needed because context may not be an Activity, for example the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "没有可以打开此文件的应用");
        }
    }

    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileName.substring(dot + 1).toLowerCase(Locale.US));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
