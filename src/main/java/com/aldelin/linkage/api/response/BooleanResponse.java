package com.aldelin.linkage.api.response;

/**
 * 结果为布尔值
 */
public class BooleanResponse extends BaseGatewayResponse<Boolean> {
}
