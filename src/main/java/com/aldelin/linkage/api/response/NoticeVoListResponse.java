package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.NoticeVo;
import com.aldelin.linkage.api.entity.PageEntity;

/**
 * 运营公告分页列表
 */
public class NoticeVoListResponse extends BaseGatewayResponse<PageEntity<NoticeVo>> {
}
