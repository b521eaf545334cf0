/*
 * A gateway response carrying one NewsMyComments entry.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.NewsMyComments;

public class AddNewsInforMationCommentResponse extends BaseGatewayResponse<NewsMyComments> {
}
