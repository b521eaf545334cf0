/*
 * A gateway response carrying a single LotteryConfig.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.LotteryConfig;

public class LotteryConfigResponse extends BaseGatewayResponse<LotteryConfig>{
}
