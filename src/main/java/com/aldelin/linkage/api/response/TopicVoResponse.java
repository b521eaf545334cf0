package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.TopicVo;

/**
 * 单个话题
 */
public class TopicVoResponse extends BaseGatewayResponse<TopicVo> {
}
