/*
 * Volunteer service intention read through getters, where dateType decides how promiseDate is
 * read; startDate and endDate are kept as strings.
 */
package com.aldelin.linkage.api.entity;

/**
 * 志愿服务意向。dateType：1 每周（promiseDate 为星期几，7 为星期日），2 每月（promiseDate 为几号）。
 */
public class VolunteeRintention {
	private String id;
	private String serviceType; // 服务类型 id
	private int dateType;
	private int promiseDate;
	private String startDate;
	private String endDate;
	private String orgName;

	public String getId() {
		return id;
	}

	public String getServiceType() {
		return serviceType;
	}

	public int getDateType() {
		return dateType;
	}

	public int getPromiseDate() {
		return promiseDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * This getter is lowercase after "get", unlike the others, so callers must use this exact
	 * name.
	 */
	public String getorgName() {
		return orgName;
	}
}
