package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.UserBasicInfo;

/**
 * 用户分页列表
 */
public class UserListResponse extends BaseGatewayResponse<PageEntity<UserBasicInfo>> {
}
