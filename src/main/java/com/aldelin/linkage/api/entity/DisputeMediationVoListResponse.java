/*
 * Gateway response whose payload is a page of DisputeMediationVo items.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class DisputeMediationVoListResponse extends BaseGatewayResponse<PageEntity<DisputeMediationVo>> {
}
