package com.aldelin.linkage.api;

import com.aldelin.mobilelibrary.util.StringUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: the lowercase hex MD5 of its parameters in sorted key order
 * ("k1=v1&k2=v2…"), or of the JSON body text when it carries objects.
 */
public class HttpSign {

    public static String sign(TreeMap<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return StringUtils.md5(sb.toString());
    }

    public static String sign(JSONObject obj) {
        return StringUtils.md5(obj.toString());
    }
}
