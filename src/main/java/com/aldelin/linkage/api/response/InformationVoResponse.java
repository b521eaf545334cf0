package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.InformationVo;

/**
 * 单条线索/公告
 */
public class InformationVoResponse extends BaseGatewayResponse<InformationVo> {
}
