package com.aldelin.mobilelibrary.api;

/**
 * A failed request: code is APIExecutor's (-999 timeout, -1000 network, -1002 HTTP status,
 * -1003 JSON, -1004 other), msg the text to show.
 */
public class HError extends Exception {

    private final String errorCode;
    private final String errorMsg;

    public HError(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
