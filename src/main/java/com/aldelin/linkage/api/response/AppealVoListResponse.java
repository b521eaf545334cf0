/*
 * A gateway response whose payload is a PageEntity of AppealVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.AppealVo;
import com.aldelin.linkage.api.entity.PageEntity;

public class AppealVoListResponse extends BaseGatewayResponse<PageEntity<AppealVo>> {
}
