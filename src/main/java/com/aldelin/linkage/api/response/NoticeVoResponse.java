package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.NoticeVo;

/**
 * 单条运营公告
 */
public class NoticeVoResponse extends BaseGatewayResponse<NoticeVo> {
}
