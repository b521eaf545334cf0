/*
 * Mediator profile with the same fields as Specialist, except that majorTypes holds PropertyDict
 * from com.aldelin.basic.lib.bean instead of PropertyDictSelect.
 */
package com.aldelin.linkage.api.entity;

import com.aldelin.basic.lib.bean.PropertyDict;

import java.util.List;

/**
 * 星级调解员
 *
 */
public class StarMediator extends NewBaseDomain {

	private static final long serialVersionUID = 8735352050813918667L;

	/**
	 * Filled independently of majorTypeStr and majorTypeCname.
	 */
	public List<PropertyDict> majorTypes; // 擅长调解类型

	public String content; // 调解员简介

	public String address; // 地址

	public String company; // 公司名称

	public String majorTypeStr; // 擅长调解类型

	public UserBasicInfo user; // 调解员基本信息

	public String majorTypeCname; // 擅长调解类型 汉字

	public Integer score; // 积分

	public boolean chick;

}
