/*
 * A gateway response whose payload is a PageEntity of LotteryRecordVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.LotteryRecordVo;
import com.aldelin.linkage.api.entity.PageEntity;

public class LotteryRecordListResponse extends BaseGatewayResponse<PageEntity<LotteryRecordVo>> {
}
