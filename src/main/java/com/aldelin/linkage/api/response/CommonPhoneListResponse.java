package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.CommonPhone;
import com.aldelin.linkage.api.entity.PageEntity;

/**
 * 按名称查询电话的分页列表
 */
public class CommonPhoneListResponse extends BaseGatewayResponse<PageEntity<CommonPhone>> {
}
