package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.AreaThemeLabel;

/**
 * 坐标所在区域及其主题
 */
public class AreaThemeLabelResponse extends BaseGatewayResponse<AreaThemeLabel> {
}
