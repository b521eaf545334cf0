/*
 * Gateway response whose payload is a PageEntity page of StarMediator items.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class StarMediatorListResponse extends BaseGatewayResponse<PageEntity<StarMediator>> {
}
