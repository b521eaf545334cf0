package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.PageEntity;
import com.aldelin.linkage.api.entity.TopicVo;

/**
 * 话题分页列表
 */
public class TopicVoListResponse extends BaseGatewayResponse<PageEntity<TopicVo>> {
}
