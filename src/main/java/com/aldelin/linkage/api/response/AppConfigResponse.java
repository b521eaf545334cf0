package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.AppConfig;

/**
 * 应用配置
 */
public class AppConfigResponse extends BaseGatewayResponse<AppConfig> {
}
