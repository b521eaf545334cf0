package com.aldelin.linkage.api.entity;

import com.aldelin.linkage.api.response.BaseGatewayResponse;

/**
 * 风采展示分页列表
 */
public class StyleOpenListRepesone extends BaseGatewayResponse<PageEntity<StyleOpen>> {
}
