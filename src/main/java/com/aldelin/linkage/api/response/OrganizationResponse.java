package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Organization;

import java.util.ArrayList;

/**
 * 组织列表（不分页）
 */
public class OrganizationResponse extends BaseGatewayResponse<ArrayList<Organization>> {
}
