/*
 * A gateway response carrying a single HisFeedBackVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.HisFeedBackVo;

public class HisFeedBackDetailResponse extends BaseGatewayResponse<HisFeedBackVo> {
}
