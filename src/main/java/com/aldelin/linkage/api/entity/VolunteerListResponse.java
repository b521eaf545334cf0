package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

/**
 * 志愿者活动列表
 */

public class VolunteerListResponse extends BaseGatewayResponse<PageEntity<VolunteerBean>> {
}
