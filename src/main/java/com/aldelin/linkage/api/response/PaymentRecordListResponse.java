package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.UserPaymentInfo;

/**
 * 加载交费记录
 */
public class PaymentRecordListResponse extends BaseGatewayResponse<PageEntity<UserPaymentInfo>> {
}
