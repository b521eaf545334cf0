/*
 * Psychological consultation appointment that extends the id and creator base; its private fields
 * are read only through getters, while the appointment type and org names are public fields that
 * callers read or assign directly.
 */
package com.aldelin.linkage.api.entity;

/**
 * 心理咨询预约
 */
public class Psychological extends NewBaseDomain {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String mobile;
	private String content;
	private String completeContent; // 办结内容
	private int status; // 2 已评价
	private int classic; // 1 典型案例
	private String majorTypeId;
	private String majorTypeName;
	private String specialistName;
	private String specialistMobile;
	/** 预约开始/结束时间，毫秒时间戳字符串 */
	private String startTime;
	private String endTime;

	/**
	 * These two are public, unlike the fields above, so callers access them without a getter.
	 */
	public String appointmentTypeName;
	public String appointmentOrgName;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getContent() {
		return content;
	}

	public String getCompleteContent() {
		return completeContent;
	}

	public int getStatus() {
		return status;
	}

	public int getClassic() {
		return classic;
	}

	public String getMajorTypeId() {
		return majorTypeId;
	}

	public String getMajorTypeName() {
		return majorTypeName;
	}

	public String getSpecialistName() {
		return specialistName;
	}

	public String getSpecialistMobile() {
		return specialistMobile;
	}

	/**
	 * Returns the raw millisecond-timestamp string, which callers must parse before formatting; it
	 * stays null if the field was never assigned.
	 */
	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
