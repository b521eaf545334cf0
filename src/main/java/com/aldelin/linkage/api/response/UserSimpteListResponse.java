/*
 * Gives BaseGatewayResponse a concrete type whose payload is a UserBasicInfo list.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.UserBasicInfo;

import java.util.List;

public class UserSimpteListResponse extends BaseGatewayResponse<List<UserBasicInfo>> {
}
