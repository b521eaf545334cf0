/*
 * Gateway response whose payload is a single MediateInformVo notice.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

public class MediateInformVoPesponse extends BaseGatewayResponse<MediateInformVo> {
}
