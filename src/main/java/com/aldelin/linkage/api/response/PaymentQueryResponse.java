package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.UserPaymentInquireInfo;

/**
 * 公众查询交费结果
 */
public class PaymentQueryResponse extends BaseGatewayResponse<UserPaymentInquireInfo> {

}
