package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.HistorySignEntity;
import com.aldelin.linkage.api.entity.PageEntity;

/**
 * 签到记录分页列表
 */
public class HistorySignResponse extends BaseGatewayResponse<PageEntity<HistorySignEntity>> {
}
