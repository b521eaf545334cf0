/*
 * Pairs a department number with the list of theme labels for that area.
 */
package com.aldelin.linkage.api.entity;

import java.util.ArrayList;

/**
 * 某坐标所在区域及其主题列表
 */
public class AreaThemeLabel {
	public String departmentNo;
	public ArrayList<ThemeLabel> themeContentMobileVo;
}
