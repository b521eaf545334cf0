/*
 * Volunteer showcase item with a title, address, service type id, start and end dates and image
 * attachments, all read through getters.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

/**
 * 志愿风采展示
 */
public class StyleOpen {
	private String title;
	private String address;
	private String serviceType; // 服务类型 id
	/**
	 * The dates are boxed Long, so a missing date stays null instead of 0, and callers must check
	 * for null before unboxing.
	 */
	private Long startDate;
	private Long endDate;
	private List<AttachFile> imgAttachFiles;

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getServiceType() {
		return serviceType;
	}

	public Long getStartDate() {
		return startDate;
	}

	public Long getEndDate() {
		return endDate;
	}

	public List<AttachFile> getImgAttachFiles() {
		return imgAttachFiles;
	}
}
