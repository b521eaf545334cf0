package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.NoticeVo;

import java.util.ArrayList;

/**
 * 系统提示以及提醒
 */
public class ReminderNoticeListResponse extends BaseGatewayResponse<ArrayList<NoticeVo>> {
}
