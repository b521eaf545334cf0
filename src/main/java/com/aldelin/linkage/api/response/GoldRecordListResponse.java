/*
 * A gateway response whose payload is a PageEntity of GoldRecord.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.GoldRecord;
import com.aldelin.linkage.api.entity.PageEntity;

public class GoldRecordListResponse extends BaseGatewayResponse<PageEntity<GoldRecord>> {

}
