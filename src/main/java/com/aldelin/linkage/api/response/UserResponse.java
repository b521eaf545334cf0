package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.UserBasicInfo;

/**
 * 用户信息
 */
public class UserResponse extends BaseGatewayResponse<UserBasicInfo> {
}
