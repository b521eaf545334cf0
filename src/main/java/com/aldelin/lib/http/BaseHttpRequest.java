package com.aldelin.lib.http;

/**
 * One request for HttpClient: url, parameters, callback and the id it can be cancelled by.
 */
public class BaseHttpRequest {

    private final String mUrl;
    private final RequestParams mRequestParams;
    private final HttpCallback mHttpCallback;
    private final int mRequestId;
    private HttpConvertObjType mConvertObjType;
    private HttpHeader mHttpHeader;
    private boolean mIsJsonBody;

    public BaseHttpRequest(String url, RequestParams requestParams, HttpCallback httpCallback,
                           int requestId) {
        mUrl = url;
        mRequestParams = requestParams == null ? new RequestParams() : requestParams;
        mHttpCallback = httpCallback;
        mRequestId = requestId;
    }

    /**
     * null leaves the answer as text.
     */
    public void setConvertObjType(HttpConvertObjType type) {
        mConvertObjType = type;
    }

    public void setHttpHeader(HttpHeader httpHeader) {
        mHttpHeader = httpHeader;
    }

    /**
     * true sends a post's parameters as one JSON object instead of a form.
     */
    public void setIsJsonBody(boolean isJsonBody) {
        mIsJsonBody = isJsonBody;
    }

    String getUrl() {
        return mUrl;
    }

    RequestParams getRequestParams() {
        return mRequestParams;
    }

    HttpCallback getHttpCallback() {
        return mHttpCallback;
    }

    int getRequestId() {
        return mRequestId;
    }

    HttpConvertObjType getConvertObjType() {
        return mConvertObjType;
    }

    HttpHeader getHttpHeader() {
        return mHttpHeader;
    }

    boolean isJsonBody() {
        return mIsJsonBody;
    }
}
