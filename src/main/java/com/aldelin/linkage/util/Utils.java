package com.aldelin.linkage.util;

import android.util.Base64;

import com.aldelin.linkage.App;

import org.openudid.OpenUDID_manager;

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
}
