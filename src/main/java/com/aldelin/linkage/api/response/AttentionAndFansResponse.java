/*
 * A gateway response whose payload is a PageEntity of AttentionAndFansEntity entries.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.AttentionAndFansEntity;
import com.aldelin.linkage.api.entity.PageEntity;

public class AttentionAndFansResponse extends BaseGatewayResponse<PageEntity<AttentionAndFansEntity>> {
}
