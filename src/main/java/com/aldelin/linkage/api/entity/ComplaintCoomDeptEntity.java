/*
 * Department record naming its province, city and county ids plus its own id, code id and name. It
 * is not Serializable.
 */
package com.aldelin.linkage.api.entity;

public class ComplaintCoomDeptEntity {
	/**
	 * 部门所属省份ID
	 */
	public String provinceId;
	/**
	 * 部门所属城市ID
	 */
	public String cityId;
	/**
	 * 部门所属县
	 */
	public String countyId;
	/**
	 * 部门Id
	 */
	public String deptId;
	/**
	 * 部门的codeInId
	 */
	public String deptCodeInId;
	/**
	 * 部门的name
	 */
	public String deptName;

}
