/*
 * Gateway response whose payload is a list of DisputeMediationRecord entries.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

import java.util.List;

public class DisputeMediationRecordResponse extends BaseGatewayResponse<List<DisputeMediationRecord>> {
}
