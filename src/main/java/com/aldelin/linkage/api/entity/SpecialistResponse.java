/*
 * Gateway response whose payload is a PageEntity page of Specialist items.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class SpecialistResponse extends BaseGatewayResponse<PageEntity<Specialist>> {
}
