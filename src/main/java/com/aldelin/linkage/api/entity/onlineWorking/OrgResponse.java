package com.aldelin.linkage.api.entity.onlineWorking;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

import java.util.List;

/**
 * A gateway response whose payload is a list of OnlineWorkingOrg entries.
 */
public class OrgResponse extends BaseGatewayResponse<List<OnlineWorkingOrg>> {

}
