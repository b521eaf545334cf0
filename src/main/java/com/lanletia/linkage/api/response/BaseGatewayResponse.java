/*
 * Wraps a gateway reply in which success and errorInfo describe the gateway call and response
 * holds the wrapped service reply. Success needs both levels to succeed, and the error getters
 * take their values from the service reply only when the gateway succeeded.
 */
package com.lanletia.linkage.api.response;

public class BaseGatewayResponse<T> implements IResponse {

    @Override
    public boolean isSuccess() {
        return success && response.isSuccess();
    }

    /**
     * 获取错误消息
     */
    @Override
    public String getErrorMessage() {
        return success ? response.getErrorMessage() : errorInfo.errorMsg;
    }

    /**
     * 获取错误码
     */
    @Override
    public String getErrorCode() {
        return success ? response.getErrorCode() : errorInfo.errorCode;
    }

    public boolean success;
    public GatewayError errorInfo;
    public BaseJsonResponse<T> response;
}
