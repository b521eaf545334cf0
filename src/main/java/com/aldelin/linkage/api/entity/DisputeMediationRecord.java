/*
 * Read-only mediation record holding its author, text and voice attachment; only createDate is
 * public and is kept as text.
 */
package com.aldelin.linkage.api.entity;

/**
 * 调处记录（评论）
 */
public class DisputeMediationRecord {
	private String id;
	private String name;
	private String content;
	public String createDate; // 毫秒时间戳字符串
	private NewAttachFile fileVo; // 语音附件

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public NewAttachFile getFileVo() {
		return fileVo;
	}
}
