/*
 * A gateway response whose payload is a PageEntity of OpenGovernmentVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.OpenGovernmentVo;
import com.aldelin.linkage.api.entity.PageEntity;

public class OpenGovernmentVoListResponse extends BaseGatewayResponse<PageEntity<OpenGovernmentVo>> {
}
