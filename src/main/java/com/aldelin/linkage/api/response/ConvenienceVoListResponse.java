package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ConvenienceVo;

import java.util.ArrayList;

/**
 * 便民服务列表
 */
public class ConvenienceVoListResponse extends BaseGatewayResponse<ArrayList<ConvenienceVo>> {
}
