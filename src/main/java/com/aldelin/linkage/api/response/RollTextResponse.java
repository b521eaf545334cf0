package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.RollText;

import java.util.ArrayList;

/**
 * 首页滚动文字列表
 */
public class RollTextResponse extends BaseGatewayResponse<ArrayList<RollText>> {
}
