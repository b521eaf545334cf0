/*
 * Builds timestamped .jpg paths in fixed folders on external storage for camera shots and crops,
 * and copies one file onto another. createCameraFile and createCropFile both call createMediaFile.
 * createMediaFile creates the folder if it is missing, but it only builds the File object, so the
 * returned path does not exist on disk until a caller writes to it. copyFile checks the source,
 * prepares the target's parent folder, replaces any existing target, copies the bytes and returns
 * whether the copy succeeded.
 */
package com.aldelin.lib.imgselector.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件相关工具类
 */
public class FileUtils {
    public static final String SAVE_DIR = "TQImageSelector";
    /**
     * Each path starts with "/" because it is appended to the storage root's absolute path, giving
     * for example root/TQImageSelector/CameraImage/.
     */
    public static final String CAMERA_PATH =  "/"+SAVE_DIR + "/CameraImage/";
    public static final String CROP_PATH = "/"+SAVE_DIR + "/CropImage/";

    public static final String POSTFIX = ".jpg";

    /**
     * 创建拍照临时保存文件
     */
    public static File createCameraFile(Context context) {
        return createMediaFile(context, CAMERA_PATH);
    }

    /**
     * 创建裁剪临时保存文件
     */
    public static File createCropFile(Context context) {
        return createMediaFile(context, CROP_PATH);
    }

    /**
     * 在外部存储的指定目录下创建以时间戳命名的文件
     */
    private static File createMediaFile(Context context, String parentPath) {
        String state = Environment.getExternalStorageState();
        File rootDir = Environment.getExternalStorageDirectory();

        // 外部存储未挂载时仅记录日志
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.e("ImageSelector", "ExternalStorageState NOT Environment.MEDIA_MOUNTED");
        }

        File folderDir = new File(rootDir.getAbsolutePath() + parentPath);
        if (!folderDir.exists()) {
            folderDir.mkdirs();
        }
        // The name only changes from one second to the next, so two calls in the same second with
        // the same parent path return the same file, named TQImageSelector_yyyyMMdd_HHmmss.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String fileName = SAVE_DIR + "_" + timeStamp;

        File tmpFile = new File(folderDir, fileName + POSTFIX);
        return tmpFile;
    }

    /**
     * Returns false for null arguments, for a source that is missing, is not a regular file or
     * cannot be read, and for any exception while copying. It returns true only after every byte
     * is written and both streams are closed.
     */
    public static boolean copyFile(File originFile, File targetFile) {
        if (originFile == null || targetFile == null) return false;
        if (!originFile.exists() || !originFile.isFile() || !originFile.canRead()) return false;
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }

        // Any existing target is deleted first, so the copy replaces it rather than adding to it.
        if (targetFile.exists()) {
            targetFile.delete();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(originFile);
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read stops returning a positive count, which
            // happens at end of stream.
            while ((count = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fis.close();
            fos.close();
            return true;
        } catch (Exception e) {
            Log.e("FileUtils", e.getMessage());
        } finally {
            // The finally block closes any stream that an exception left open before the closes
            // inside the try could run.
            try { if (fis != null) fis.close(); } catch (Exception ignored) { }
            try { if (fos != null) fos.close(); } catch (Exception ignored) { }
        }
        return false;
    }
}
