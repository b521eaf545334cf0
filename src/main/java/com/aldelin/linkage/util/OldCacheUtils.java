/*
 * Moves a signed-in user's data from the old storage layout into a UserBasicInfo. It reads a
 * hex-encoded serialized cookie from the "CookiePrefsFile" preferences and profile fields from the
 * default preferences. Once a user is read, it removes those keys so the move happens once.
 */
package com.aldelin.linkage.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.mobile.library.framework.internet.okhttp.SerializableHttpCookie;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.HttpCookie;

/**
 * 处理3.0以前缓存的工具类
 */
public class OldCacheUtils {

    /**
     * Returns null with nothing cleared when the cookie cannot be decoded or user_id is empty.
     * Only a full read clears the old keys, and the clear comes after all fields have been copied
     * out.
     */
    public static UserBasicInfo readUserDataBeforeV3000() {
        SharedPreferences cookiePrefs = App.getApplication()
                .getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        // An empty stored cookie decodes to an empty byte array. ObjectInputStream then fails
        // reading its header, the IOException is caught, and null results.
        String cookie = cookiePrefs.getString("cookie_sid", "");
        HttpCookie decodedCookie = decodeCookie(cookie);
        UserBasicInfo userDto = null;
        if (decodedCookie == null) {
            return userDto;
        }
        userDto = new UserBasicInfo();
        userDto.sid = decodedCookie.getValue();
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(App.getApplication());
        userDto.id = sp.getString("user_id", null);
        if (TextUtils.isEmpty(userDto.id)) {
            return null;
        }
        userDto.createDate = 0L;
        userDto.headerUrl = sp.getString("user_header_url", null);
        userDto.nickName = sp.getString("user_nick_name", "");
        userDto.gender = sp.getString("user_gender", "");
        userDto.mobile = sp.getString("user_mobile", "");
        userDto.address = sp.getString("user_address", null);
        // certifiedType was stored as a long and is narrowed to int here.
        userDto.certifiedType = (int) sp.getLong("certifiedType", 0L);
        userDto.pcUserId = sp.getInt("pcUserId", 0);
        userDto.pcUserName = sp.getString("pcUserName", null);
        userDto.cityOrgId = sp.getString("cityOrgId", "");
        userDto.cityOrgName = sp.getString("cityOrgName", null);
        userDto.cityDepartmentNo = sp.getString("cityDepartmentNo", null);
        userDto.countyOrgId = sp.getString("countyOrgId", "0");
        userDto.countyOrgName = sp.getString("countyOrgName", null);
        userDto.departmentNo = sp.getString("departmentNo", null);
        userDto.streetOrgId = sp.getString("streetOrgId", "");
        userDto.streetOrgName = sp.getString("streetOrgName", null);
        userDto.streetdepartmentNo = sp.getString("streetdepartmentNo", null);
        userDto.messageSwit = sp.getInt("key_push_switch", 0);
        // The score was stored as text and is parsed back to an int.
        userDto.score = Integer.parseInt(sp.getString("userScore", "0"));
        userDto.inviteCode = sp.getString("inviteCode", null);
        userDto.inviteState = 0;
        //要及时删除
        clearUserDataBeforeV3000();
        return userDto;
    }

    /**
     * Uses commit, so the removals are written synchronously before readUserDataBeforeV3000
     * returns. Several of the keys removed here are the ones read above.
     */
    private static void clearUserDataBeforeV3000() {
        SharedPreferences cookiePrefs = App.getApplication()
                .getSharedPreferences("CookiePrefsFile",
                        Context.MODE_PRIVATE);
        cookiePrefs.edit()
                .remove("cookie_sid")
                .commit();
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(App.getApplication()).edit();
        editor.remove("user_id")
                .remove("user_header_url")
                .remove("user_nick_name");
        editor.remove("user_gender")
                .remove("user_mobile")
                .remove("user_address");
        editor.remove("certifiedType")
                .remove("pcUserId")
                .remove("pcUserName");
        editor.remove("cityOrgId")
                .remove("cityOrgName")
                .remove("cityDepartmentNo");
        editor.remove("countyOrgId")
                .remove("countyOrgName")
                .remove("departmentNo");
        editor.remove("streetOrgId")
                .remove("streetOrgName")
                .remove("streetdepartmentNo");
        editor.remove("key_push_switch")
                .remove("userScore")
                .remove("inviteCode");
        editor.commit();
    }

    /**
     * Any IOException or ClassNotFoundException leaves the result null.
     */
    private static HttpCookie decodeCookie(String cookieString) {
        byte[] bytes = hexStringToByteArray(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        HttpCookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = ((SerializableHttpCookie) objectInputStream.readObject()).getCookie();
        } catch (IOException | ClassNotFoundException e) {
        }

        return cookie;
    }

    /**
     * Each pair of hex digits becomes one byte, high digit first. The input is expected to have an
     * even length.
     */
    private static byte[] hexStringToByteArray(String str) {
        int len = str.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] =
                    (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(
                            str.charAt(i + 1), 16));
        }
        return data;
    }
}
