/*
 * Gateway response whose payload is one page of MediateProtocol agreements.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class MediateProtocolListPesponse extends BaseGatewayResponse<PageEntity<MediateProtocol>> {
}
