package com.aldelin.lib.http;

import java.util.LinkedHashMap;

/**
 * Extra request headers, name to value. Each entry is added to the request as it is.
 */
public class HttpHeader extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public HttpHeader() {
        super();
    }
}
