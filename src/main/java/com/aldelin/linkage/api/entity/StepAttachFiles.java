/*
 * Serializable attachment image of a handling step, holding a thumbnail URL and a physical full
 * file name.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 处理步骤的附件图片
 */
public class StepAttachFiles implements Serializable {
	private static final long serialVersionUID = 1L;

	public String thumbnailImgUrl;
	public String physicsFullFileName;
}
