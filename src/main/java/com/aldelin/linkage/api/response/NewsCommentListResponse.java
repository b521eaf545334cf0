/*
 * A gateway response whose payload is a PageEntity of NewsMyComments.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.NewsMyComments;
import com.aldelin.linkage.api.entity.PageEntity;

public class NewsCommentListResponse extends BaseGatewayResponse<PageEntity<NewsMyComments>> {
}
