package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.VolunteerGroup;

/**
 * 志愿活动总结
 */
public class VolunteerGroupResponse extends BaseGatewayResponse<VolunteerGroup> {
}
