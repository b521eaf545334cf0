package com.aldelin.linkage.api.response;

import com.aldelin.linkage.api.entity.ThemeLabel;

import java.util.ArrayList;

/**
 * 查询所有主题标签
 */
public class ThemeLabelResponse extends BaseGatewayResponse<ArrayList<ThemeLabel>> {
}
