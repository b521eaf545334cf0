/*
 * Serializable topic view that wraps the topic with its images, the publisher's avatar, concern
 * and praise flags, certification type and share URL.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题及其附件、点赞/关注状态
 */
public class TopicVo implements Serializable {
	private static final long serialVersionUID = 1L;

	public Topic casualTalk;
	public ArrayList<AttachFile> imgAttachFiles;
	public boolean hasImgAttach;
	public String publishUserHeaderUrl;
	public int concernState; // 1 已关注
	public int praiseState; // 1 已点赞
	public int certifiedType; // 发布者认证类型
	public String shareUrl;
}
