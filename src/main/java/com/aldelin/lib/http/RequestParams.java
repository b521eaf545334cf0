package com.aldelin.lib.http;

import com.aldelin.lib.util.struct.StringHashMap;

import java.util.LinkedHashMap;

/**
 * Parameters of one request, in the order they were put. A File value is sent as a file part of an
 * upload, a List of Files as several parts under one key; any other value is sent as its text.
 */
public class RequestParams extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public RequestParams() {
        super();
    }

    /**
     * 加入另一组参数，同名的覆盖
     */
    public void setAllParams(RequestParams params) {
        if (params != null) {
            putAll(params);
        }
    }

    /**
     * 加入字符串参数，同名的覆盖
     */
    public void setAllStrParams(StringHashMap params) {
        if (params != null) {
            putAll(params);
        }
    }
}
