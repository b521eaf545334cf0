/*
 * A gateway response carrying a single GridDispatch.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.GridDispatch;

public class GridDispatchResponse extends BaseGatewayResponse<GridDispatch> {
}
