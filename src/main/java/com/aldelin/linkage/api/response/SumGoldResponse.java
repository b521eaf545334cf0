package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.SumGoldEntity;

/**
 *  加载金币兑换余额接口
 */
public class SumGoldResponse extends BaseGatewayResponse<SumGoldEntity> {

}
