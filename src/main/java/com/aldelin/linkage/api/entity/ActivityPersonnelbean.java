/*
 * Read-only record of one volunteer-activity participant's title, name, mobile and organisation;
 * it declares getters but no setters.
 */
package com.aldelin.linkage.api.entity;

/**
 * 志愿活动参与人员
 */
public class ActivityPersonnelbean {
	private String title;
	private String userName;
	private String mobile;
	private String orgName;

	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOrgName() {
		return orgName;
	}
}
