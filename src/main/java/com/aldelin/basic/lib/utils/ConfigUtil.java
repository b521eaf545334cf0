package com.aldelin.basic.lib.utils;

import android.text.TextUtils;

/**
 * 配置类，主要针对不同环境的配置
 */
public class ConfigUtil {
    /**
     * Manual host override built by setBaseIp. When it is set and allowed, it wins over both
     * environment URLs.
     */
    public static String BASE_IP = "";

    public static String DEBUG_URL = "";
    public static String RELEASE_URL = "";

    /**
     * 是否在debug状态, true为debug
     */
    public static boolean IS_DEBUG = true;

    /**
     * 是否可以设置ip,true为可以
     */
    public static boolean IS_ALLOW_SET_IP = true;

    /**
     * 是否允许输出日志,true为允许
     */
    public static boolean IS_ALLOW_OUT_LOG = true;

    /**
     * Order of precedence: a non-empty BASE_IP while isAllowSetIp is true, then DEBUG_URL in debug
     * mode, then RELEASE_URL.
     */
    public static String getBaseUrl() {
        String result;
        if (isAllowSetIp() && !TextUtils.isEmpty(BASE_IP)) {
            result = BASE_IP;
        } else if (isDebug()) {
            result = DEBUG_URL;
        } else {
            result = RELEASE_URL;
        }

        return result;
    }

    /**
     * @param ip
     * @param port
     */
    public static void setBaseIp( String ip, String port) {
        // Null, empty or whitespace-only values leave the current override in place. The stored
        // URL always uses plain http.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)
                || TextUtils.isEmpty(ip.trim()) || TextUtils.isEmpty(port.trim())) {
            return;
        }
        BASE_IP = "http://" + ip + ":" + port;
    }

    public static void clearBaseIp() {
        // getBaseUrl treats null as empty, so the environment URL is used again.
        BASE_IP = null;
    }

    public static String getUrlPort( String url) {
        String port = "";

        if (url.startsWith("http://")) {
            String tempUrl = url.replace("http://", "");
            int end = tempUrl.indexOf("/");
            if (end < 0) {
                end = tempUrl.length();
            }
            int index = tempUrl.lastIndexOf(":", end);
            // A colon at position 0 has no host before it, so it counts as no port.
            if (index > 0) {
                port = tempUrl.substring(index + 1, end);
            }
        }
        return port;
    }

    public static String replaceUrlPort( String oldUrl, String port) {
        String oldPort = getUrlPort(oldUrl);
        // A URL with no explicit port is returned unchanged.
        if (!TextUtils.isEmpty(oldPort)) {
            return replaceUrlPort(oldUrl, oldPort, port);
        }
        return oldUrl;
    }

    public static String replaceUrlPort( String oldUrl, String oldPort, String port) {
        int index = oldUrl.indexOf(":" + oldPort);
        if (index < 0) {
            return oldUrl;
        }
        return oldUrl.substring(0, index + 1) + port + oldUrl.substring(index + 1 + oldPort.length());
    }

    public static String getRealUrl( String url) {
        String tempUrl = null;
        if (TextUtils.isEmpty(url)) {
            return tempUrl;
        } else {
            // Anything starting with "http" counts as absolute, https included. A relative path
            // gets a leading slash and the current base URL, so "api/x" becomes getBaseUrl() +
            // "/api/x". Null or empty input returns null.
            if (!url.startsWith("http")) {
                tempUrl = url;
                if (!tempUrl.startsWith("/")) {
                    tempUrl = "/" + url;
                }
                tempUrl = getBaseUrl() + tempUrl;
            } else {
                tempUrl = url;
            }
        }
        return tempUrl;
    }


    public static boolean isDebug() {
        return IS_DEBUG;
    }

    public static boolean isAllowSetIp() {
        return IS_ALLOW_SET_IP;
    }

    public static boolean isAllowOutLog() {
        // Debug mode allows logging whatever IS_ALLOW_OUT_LOG holds.
        return isDebug() ? true : IS_ALLOW_OUT_LOG;
    }

    /**
     * 设置进入debug默认
     *
     * @param isDebug true是调试
     */
    public static void setIsDebug( boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    /**
     * @param isAllow 是否允许选择ip
     */
    public static void setIsAllowSetIp( boolean isAllow) {
        IS_ALLOW_SET_IP = isAllow;
    }

    /**
     * @param isAllow 是否允许输出日志
     */
    public static void setIsAllowOutLog( boolean isAllow) {
        IS_ALLOW_OUT_LOG = isAllow;
    }


    /**
     * 设置debug环境的地址
     *
     * @param url
     */
    public static void setDebugUrl( String url) {
        ConfigUtil.DEBUG_URL = url;
    }

    /**
     * 设置发布环境的地址
     *
     * @param url
     */
    public static void setReleaseUrl( String url) {
        ConfigUtil.RELEASE_URL = url;
    }

}
