/*
 * Gateway response whose payload is one page of ActivityPersonnelbean records.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class PersonnelListPesponse extends BaseGatewayResponse<PageEntity<ActivityPersonnelbean>> {
}
