/*
 * A gateway response whose payload is a PageEntity of GridParticipantScore entries.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.GridParticipantScore;
import com.aldelin.linkage.api.entity.PageEntity;

public class GridParticipantScoreListResponse extends BaseGatewayResponse<PageEntity<GridParticipantScore>> {
}
