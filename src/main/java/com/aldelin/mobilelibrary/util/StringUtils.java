package com.aldelin.mobilelibrary.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Removes line breaks (\r and \n). Null stays null.
     */
    public static String filterEnter(String s) {
        if (s == null) return null;
        return s.replaceAll("[\\r\\n]", "");
    }

    /**
     * True when s is not empty and every character is a Chinese (CJK) character, as in a
     * Chinese name; "·" between name parts is allowed.
     */
    public static boolean isChinese(String s) {
        if (isEmpty(s)) return false;
        return s.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");
    }

    /**
     * True for an address of the form name@domain.tld. Null gives false.
     */
    public static boolean isEmail(String s) {
        if (isEmpty(s)) return false;
        return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
    }
}
