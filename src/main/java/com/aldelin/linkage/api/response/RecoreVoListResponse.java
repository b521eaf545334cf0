package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.RecoreVo;

/**
 * 兑换记录分页列表
 */
public class RecoreVoListResponse extends BaseGatewayResponse<PageEntity<RecoreVo>> {
}
