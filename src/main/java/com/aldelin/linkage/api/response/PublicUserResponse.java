/*
 * Gives BaseGatewayResponse a concrete type whose payload is one PublicUser.
 */
package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PublicUser;

public class PublicUserResponse extends BaseGatewayResponse<PublicUser> {
}
