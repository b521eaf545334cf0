/*
 * Grid-staff contact record with an id, name, mobile number and organisation. The fields are
 * public and also have getter and setter pairs, so both routes read and write the same values.
 */
package com.aldelin.linkage.api.entity;

/**
 * 网格员信息
 */
public class GridUserInfo {
	public String id;
	public String userName;
	public String mobile;
	public String orgName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
