package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

/**
 * 调解协议
 */
public class MediateProtocolPesponse extends BaseGatewayResponse<MediateProtocol> {
}
