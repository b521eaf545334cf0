/*
 * Binds BaseGatewayResponse to a PageEntity of VolunteeRintention, adding nothing.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class VolunteeRintentionListResponse extends BaseGatewayResponse<PageEntity<VolunteeRintention>>{

}
