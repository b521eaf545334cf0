package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.UserSignInStatistics;

/**
 * 用户签到统计
 */

public class UserSignInStatisticsResponse extends BaseGatewayResponse<UserSignInStatistics>  {

}
