package com.aldelin.mobilelibrary.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageUtils {

    /** saveImage: the picture was saved. */
    public static final int RETURN_OK = 0;
    /** saveImage: a picture of that name is already in the folder; nothing was written. */
    public static final int RETURN_FILE_EXISTS = 1;
    /** saveImage: the picture could not be saved. */
    public static final int RETURN_FAILED = -1;

    /** Folder under the shared Pictures folder that saveImage uses when given none. */
    public static final String DEFAULT_IMAGE_DIR = "linkage";

    /**
     * The app's external cache folder, or its internal one when there is no external storage.
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * The folder subDir (may hold several levels, e.g. "linkage/temp") inside
     * getExternalCacheDir, created when missing (callers write into it at once).
     */
    public static File getDiskCachePath(String subDir, Context context) {
        File dir = new File(getExternalCacheDir(context), subDir);
        dir.mkdirs();
        return dir;
    }

    /**
     * Saves the bitmap as fileName + ".jpg" in the folder dirName (DEFAULT_IMAGE_DIR when null)
     * of the shared Pictures folder, where the gallery shows it. Returns RETURN_OK,
     * RETURN_FILE_EXISTS or RETURN_FAILED.
     */
    public static int saveImage(ContentResolver resolver, String dirName, String fileName,
            Bitmap bitmap) {
        if (resolver == null || fileName == null || bitmap == null) {
            return RETURN_FAILED;
        }
        String folder = dirName != null ? dirName : DEFAULT_IMAGE_DIR;
        String name = fileName + ".jpg";
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                return saveToMediaStore(resolver, folder, name, bitmap);
            }
            return saveToFile(resolver, folder, name, bitmap);
        } catch (IOException | RuntimeException e) {
            return RETURN_FAILED;
        }
    }

    private static int saveToMediaStore(ContentResolver resolver, String folder, String name,
            Bitmap bitmap) throws IOException {
        String relativePath = Environment.DIRECTORY_PICTURES + "/" + folder + "/";
        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(collection, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DISPLAY_NAME + "=? AND "
                        + MediaStore.Images.Media.RELATIVE_PATH + "=?",
                new String[]{name, relativePath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return RETURN_FILE_EXISTS;
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return RETURN_FAILED;
        }
        OutputStream os = resolver.openOutputStream(uri);
        if (os == null) {
            resolver.delete(uri, null, null);
            return RETURN_FAILED;
        }
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                resolver.delete(uri, null, null);
                return RETURN_FAILED;
            }
        } finally {
            os.close();
        }
        return RETURN_OK;
    }

    private static int saveToFile(ContentResolver resolver, String folder, String name,
            Bitmap bitmap) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return RETURN_FAILED;
        }
        File file = new File(dir, name);
        if (file.exists()) {
            return RETURN_FILE_EXISTS;
        }
        FileOutputStream fos = new FileOutputStream(file);
        boolean written;
        try {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            fos.close();
        }
        if (!written) {
            file.delete();
            return RETURN_FAILED;
        }
        // let the gallery know about the new picture
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        try {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException ignored) {
            // the file is saved; only the gallery entry is missing
        }
        return RETURN_OK;
    }
}
