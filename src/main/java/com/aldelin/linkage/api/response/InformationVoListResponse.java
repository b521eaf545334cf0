package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.InformationVo;
import com.aldelin.linkage.api.entity.PageEntity;

/**
 * 线索/公告分页列表
 */
public class InformationVoListResponse extends BaseGatewayResponse<PageEntity<InformationVo>> {
}
