package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.MessageBean;
import com.aldelin.linkage.api.entity.PageEntity;

/**
 * 消息分页列表
 */
public class MessageBeanListResponse extends BaseGatewayResponse<PageEntity<MessageBean>> {
}
