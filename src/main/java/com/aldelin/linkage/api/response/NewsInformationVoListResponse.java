/*
 * A gateway response whose payload is a PageEntity of NewsInforMationVo entries.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.NewsInforMationVo;
import com.aldelin.linkage.api.entity.PageEntity;

public class NewsInformationVoListResponse extends BaseGatewayResponse<PageEntity<NewsInforMationVo>> {
}
