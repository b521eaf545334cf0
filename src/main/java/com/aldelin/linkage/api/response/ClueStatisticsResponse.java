package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.StatisticsCount;

/**
 * 线索（爆料）统计
 */
public class ClueStatisticsResponse extends BaseGatewayResponse<StatisticsCount> {
}
