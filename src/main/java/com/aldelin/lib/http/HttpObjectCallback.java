package com.aldelin.lib.http;

/**
 * Callback of a request sent with an HttpConvertObjType: gets the converted object with the body
 * text instead of onSuccess(String, Object).
 */
public interface HttpObjectCallback extends HttpCallback {

    /**
     * data is the body converted to the request's type, or null if it did not fit that type.
     */
    void onSuccess(Object data, String result, Object tag);
}
