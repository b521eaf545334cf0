package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.StatisticsCount;

/**
 *  首页，坐标点，员工或者服务团队的工单的统计
 */
public class StatisticsCountResponse extends BaseGatewayResponse<StatisticsCount> {
}
