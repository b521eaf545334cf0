package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.CategoryPhoneEntity;
import com.aldelin.linkage.api.entity.PageEntity;

/**
 * 分类电话簿分页
 */
public class CategoryPhoneEntityListResponse extends BaseGatewayResponse<PageEntity<CategoryPhoneEntity>> {
}
