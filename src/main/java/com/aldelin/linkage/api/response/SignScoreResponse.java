package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.SignScore;

/**
 * 公众用户签到积分
 */
public class SignScoreResponse extends BaseGatewayResponse<SignScore> {

}
