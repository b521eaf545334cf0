/*
 * Bundles one feedback entry with the image attachments sent along with it.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

/**
 * 意见反馈及其图片
 */
public class HisFeedBackVo {
	public HisFeedBack userFeedBack;
	public List<AttachFile> imgAttachFiles;
}
