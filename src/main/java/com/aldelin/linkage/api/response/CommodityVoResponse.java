package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.CommodityVo;

/**
 * 单个积分商城商品
 */
public class CommodityVoResponse extends BaseGatewayResponse<CommodityVo> {
}
