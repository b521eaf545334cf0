/*
 * A gateway response carrying a single AppealVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.AppealVo;

public class AppealVoResponse extends BaseGatewayResponse<AppealVo> {

}
