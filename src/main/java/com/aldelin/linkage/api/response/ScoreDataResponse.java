package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ScoreData;

/**
 * 公众用户的积分
 */
public class ScoreDataResponse extends BaseGatewayResponse<ScoreData> {

}
