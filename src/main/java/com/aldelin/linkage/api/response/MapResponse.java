/*
 * A gateway response whose payload maps String keys to Object values, which need casts.
 */
package com.aldelin.linkage.api.response;

import java.util.Map;


public class MapResponse extends BaseGatewayResponse<Map<String, Object>>{
}
