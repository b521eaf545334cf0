/*
 * Gives BaseGatewayResponse a concrete type whose payload is a PageEntity of SRMessageBeanVo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.SRMessageBeanVo;

public class SRMessageVoListResponse extends BaseGatewayResponse<PageEntity<SRMessageBeanVo>> {

}
