package com.aldelin.linkage.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.dialog.AldelinAlertDialog;
import com.aldelin.linkage.sp.SP;
import com.aldelin.linkage.widget.FileDownloaderDialog;
import com.aldelin.mobilelibrary.util.StorageUtils;

import org.openudid.OpenUDID_manager;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    private static final String KEY = "LinkageMobileKey";

    /**
     * Encrypts a text such as a phone number for the server: AES/ECB/PKCS5Padding with the app's
     * key, as Base64 without line breaks.
     */
    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * The device key (OpenUDID), encrypted as by encrypt; "" when it cannot be made.
     */
    public static String getEncryptString() {
        try {
            return encrypt(OpenUDID_manager.getOpenUDID());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The signed-in user's stored mobile number; null when none is stored.
     */
    public static String getPhoneNumber() {
        return App.getApplication().getUser_2().getMobile();
    }

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the launcher screen of the installed app with this package name; a toast when it has
     * none.
     */
    public static void goToApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.toast(context, "无法打开该应用");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks to download the app at url (an APK); on yes it is downloaded into linkage/temp/update
     * and offered for installing.
     */
    public static void showVideoDialog(final Context context, final String url, String message) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(context, "暂无下载地址");
            return;
        }
        AldelinAlertDialog.Builder builder = new AldelinAlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new FileDownloaderDialog(context, url,
                        StorageUtils.getDiskCachePath("linkage/temp/update", context)
                                .getAbsolutePath()).show();
            }
        });
        builder.create().show();
    }

    /**
     * A name with all but its first character hidden: "张三丰" -> "张**"; "" for none.
     */
    public static String settingName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * A phone number with its middle hidden: "13812345678" -> "138****5678"; numbers shorter than
     * 8 characters are returned as they are, "" for none.
     */
    public static String settingphone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() < 8) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }

    /**
     * Compares a version name such as "2.1.10" with the installed versionName, part by part as
     * numbers: 1 when it is newer, 0 when the same, -1 when older (or not a version).
     */
    public static int compareVersion(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) {
            return -1;
        }
        String current = PackageUtils.getVersion(App.getApplication());
        String[] newParts = versionCode.trim().split("\\.");
        String[] oldParts = current.trim().split("\\.");
        int length = Math.max(newParts.length, oldParts.length);
        for (int i = 0; i < length; i++) {
            long newPart;
            long oldPart;
            try {
                newPart = i < newParts.length ? Long.parseLong(newParts[i].trim()) : 0;
            } catch (NumberFormatException e) {
                return -1;
            }
            try {
                oldPart = i < oldParts.length ? Long.parseLong(oldParts[i].trim()) : 0;
            } catch (NumberFormatException e) {
                oldPart = 0;
            }
            if (newPart != oldPart) {
                return newPart > oldPart ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * The device's id (Settings.Secure.ANDROID_ID); the OpenUDID when the system has none.
     */
    public static String getPhoneDeviceId() {
        String id = Settings.Secure.getString(App.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            // the id some devices all share is no id
            id = OpenUDID_manager.getOpenUDID();
        }
        return id;
    }

    private static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * A UUID for this installation: made from the device id once and kept, so it stays the same.
     */
    public static String getUniqueID(Context context) {
        SP sp = SP.getSP("device");
        String uniqueId = sp.getString(KEY_UNIQUE_ID, null);
        if (TextUtils.isEmpty(uniqueId)) {
            String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId) || "9774d56d682e549c".equals(deviceId)) {
                uniqueId = UUID.randomUUID().toString();
            } else {
                try {
                    uniqueId = UUID.nameUUIDFromBytes(deviceId.getBytes("UTF-8")).toString();
                } catch (java.io.UnsupportedEncodingException e) {
                    uniqueId = UUID.randomUUID().toString();
                }
            }
            sp.putString(KEY_UNIQUE_ID, uniqueId);
        }
        return uniqueId;
    }
}
