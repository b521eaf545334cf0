/*
 * Gateway response whose payload is one MediateProtocolVo with its signature files.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class MediateProtocolVoPesponse extends BaseGatewayResponse<MediateProtocolVo> {
}
