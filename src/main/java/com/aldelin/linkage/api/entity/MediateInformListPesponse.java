/*
 * Gateway response whose payload is one page of MediateInform notices.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class MediateInformListPesponse extends BaseGatewayResponse<PageEntity<MediateInform>> {
}
