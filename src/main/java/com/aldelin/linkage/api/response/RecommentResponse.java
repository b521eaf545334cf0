package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.RecommentEntity;

import java.util.ArrayList;

/**
 * 首页推荐列表
 */
public class RecommentResponse extends BaseGatewayResponse<ArrayList<RecommentEntity>> {
}
