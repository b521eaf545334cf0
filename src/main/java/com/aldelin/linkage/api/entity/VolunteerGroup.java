/*
 * Volunteer activity summary that holds the summary text and its image attachments of type
 * NewAttachFile.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

/**
 * 志愿活动总结
 */
public class VolunteerGroup {
	private String sayinfo; // 总结内容
	private List<NewAttachFile> imgAttachFiles;

	public String getSayinfo() {
		return sayinfo;
	}

	public List<NewAttachFile> getImgAttachFiles() {
		return imgAttachFiles;
	}
}
