/*
 * Gateway response carrying a plain List of StarMediator items without paging.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

import java.util.List;

public class StarMediatorResponse extends BaseGatewayResponse<List<StarMediator>> {
}
