/*
 * A gateway response carrying a single GridUserInfo.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.GridUserInfo;

public class GridUserInfoResponse extends BaseGatewayResponse<GridUserInfo> {
}
