package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.CommodityVo;
import com.aldelin.linkage.api.entity.PageEntity;

/**
 * 积分商城商品分页列表
 */
public class CommodityVoListResponse extends BaseGatewayResponse<PageEntity<CommodityVo>> {
}
