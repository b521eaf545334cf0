package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ActiveEntity;

import java.util.ArrayList;

/**
 * 首页广告列表
 */
public class ActiveEntityListResponse extends BaseGatewayResponse<ArrayList<ActiveEntity>> {
}
