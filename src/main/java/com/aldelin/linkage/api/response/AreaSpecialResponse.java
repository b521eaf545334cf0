package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.AreaSpecialEntity;

/**
 * 坐标所在区域
 */
public class AreaSpecialResponse extends BaseGatewayResponse<AreaSpecialEntity> {
}
