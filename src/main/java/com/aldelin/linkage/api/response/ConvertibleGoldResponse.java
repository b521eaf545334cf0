/*
 * A gateway response carrying a single ConvertibleGold.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ConvertibleGold;

public class ConvertibleGoldResponse extends BaseGatewayResponse<ConvertibleGold>{
}
