package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.Organizations;

import java.util.ArrayList;

/**
 * 获取所有部门
 */
public class OrgResponse extends BaseGatewayResponse<ArrayList<Organizations>> {

}
