/*
 * A gateway response whose payload is a single ServiceGuide.
 */
package com.aldelin.linkage.api.entity.onlineWorking;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class ServiceGuideResponse extends BaseGatewayResponse<ServiceGuide> {
}
