package com.aldelin.linkage.api.response;

/**
 * The service's answer inside the gateway envelope: its own success flag and error, and the
 * payload in module.
 */
public class BaseJsonResponse<T> implements BaseResponse {

    public boolean success;
    public String errorCode;
    public String errorMessage;
    public T module;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    public T getModule() {
        return module;
    }
}
