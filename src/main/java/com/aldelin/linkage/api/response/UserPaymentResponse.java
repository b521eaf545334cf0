package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.UserPaymentInfo;

/**
 * 公众缴费跳转
 */
public class UserPaymentResponse extends BaseGatewayResponse<UserPaymentInfo>{
}
