/*
 * A gateway response whose payload is an ArrayList of ActiveScoreEntity.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ActiveScoreEntity;

import java.util.ArrayList;

public class ActiveScoreEntityListResponse extends BaseGatewayResponse<ArrayList<ActiveScoreEntity>> {
}
