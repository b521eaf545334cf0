package com.aldelin.linkage.api.response;

/**
 * 结果为字符串
 */
public class StringResponse extends BaseGatewayResponse<String> {
}
