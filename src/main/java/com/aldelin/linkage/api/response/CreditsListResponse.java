/*
 * A gateway response whose payload is a PageEntity of ActivityIntegral.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.beans.ActivityIntegral;

public class CreditsListResponse extends BaseGatewayResponse<PageEntity<ActivityIntegral>> {

}
