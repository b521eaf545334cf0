/*
 * Combines a gateway-level success flag with an inner BaseJsonResponse. isSuccess is true only
 * when both succeed. Error details come from errorInfo when the gateway failed and from the inner
 * response otherwise.
 */
package com.aldelin.linkage.api.response;

public class BaseGatewayResponse<T> implements BaseResponse {
    public boolean success;

    @Override
    public boolean isSuccess() {
        // The && short-circuits, so response is only read when success is true; in that case
        // response must be non-null.
        return success && response.isSuccess();
    }

    public BaseJsonResponse<T> response;

    public GatewayError errorInfo;

    @Override
    public String getErrorMessage() {
        // For example, success false reads errorInfo.errorMsg, so errorInfo must be set in that
        // case. Success true defers to response even if it reports no error.
        return success ? response.getErrorMessage() : errorInfo.errorMsg;
    }

    @Override
    public String getErrorCode() {
        return success ? response.getErrorCode() : errorInfo.errorCode;
    }

}
