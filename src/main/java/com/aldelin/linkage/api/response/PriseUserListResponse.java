package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.PriseUser;

/**
 * 点赞用户分页列表
 */
public class PriseUserListResponse extends BaseGatewayResponse<PageEntity<PriseUser>> {
}
