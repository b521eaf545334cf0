package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.StatisticsFormCount;

/**
 * 首页进行中的工单
 */
public class StatisticsFormCountResponse extends BaseGatewayResponse<StatisticsFormCount> {
}
