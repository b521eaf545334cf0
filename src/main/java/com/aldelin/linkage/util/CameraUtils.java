/*
 * Launches an external camera app that writes its photo to a caller-chosen file, and builds
 * timestamped paths for such files. Callers get a path from getCameraPhotoTakeFile, pass it to
 * callCamera, and then test the activity result with isResultOK, which matches the request code
 * used for the launch.
 */
package com.aldelin.linkage.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtils {

    public static final int REQUEST_TAKE_PHOTO = 20003;

    public static boolean isResultOK(int requestCode, int resultCode) {
        return requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK;
    }

    /**
     * Does nothing on a null activity or path. Any old file at the path is removed first;
     * otherwise the parent directories are created. The photo is then written there by the camera
     * app.
     */
    public static void callCamera(Activity activity, File photoSavePath) {
        if (activity == null || photoSavePath == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (photoSavePath.exists() && photoSavePath.isFile()) {
            photoSavePath.delete();
        } else if (!photoSavePath.getParentFile().exists()) {
            photoSavePath.getParentFile().mkdirs();
        }
        // A content uri: since Android 7 a file uri handed to another app throws.
        Uri outputFileUri = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", photoSavePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Lets the camera app write to the content uri it did not create.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app handles the capture intent, nothing is started and no result ever arrives.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }

    public static File getCameraPhotoTakeFile() {
        // Names are fourteen digits from year down to second, so two calls within the same second
        // yield the same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String pathStr = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            pathStr =
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/DCIM/Camera/"
                            + sdf.format(new Date())
                            + ".jpg";
        } else {
            pathStr =
                    Environment.getExternalStorageDirectory() + "/" + sdf.format(new Date()) + ".jpg";
        }
        return new File(pathStr);
    }
}
