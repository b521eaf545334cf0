package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.Rank;

/**
 * 积分排名分页列表
 */
public class RankListResponse extends BaseGatewayResponse<PageEntity<Rank>> {
}
