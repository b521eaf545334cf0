/*
 * One feedback entry with its submission time, plus optional reply text and reply time.
 */
package com.aldelin.linkage.api.entity;

/**
 * 意见反馈
 */
public class HisFeedBack {
	public String id;
	public String advice; // 反馈内容
	public long createDate;
	public String isReply; // "1" 已回复，"0" 未回复
	public String replyContent;
	public long replyDate;
}
