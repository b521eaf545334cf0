/*
 * Serializable organization or area record with public fields; isCheck only marks local selection,
 * which setCheck sets, and is kept apart from the server's fields.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 组织/区域
 */
public class Organization implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String orgName;
	public String departmentNo;
	public String contactWay; // 联系方式
	public boolean isCheck; // 本地选中状态

	public Organization() {
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
