/*
 * Gateway response whose payload is a PageEntity page of PsychologicalVo items.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class PsychologicalVoListResponse extends BaseGatewayResponse<PageEntity<PsychologicalVo>> {
}
