package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Rank;

/**
 * 我的积分排名
 */
public class RankResponse extends BaseGatewayResponse<Rank> {
}
