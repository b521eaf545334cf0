/*
 * Common contract for a response's success flag, error message and error code, implemented by
 * BaseJsonResponse.
 */
package com.aldelin.linkage.api.response;

public interface BaseResponse {

    boolean isSuccess();

    String getErrorMessage();

    String getErrorCode();
}
