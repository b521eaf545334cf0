/*
 * A gateway response whose payload is a PageEntity of HisFeedBackVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.HisFeedBackVo;
import com.aldelin.linkage.api.entity.PageEntity;

public class HisFeedBackListResponse extends BaseGatewayResponse<PageEntity<HisFeedBackVo>> {
}
