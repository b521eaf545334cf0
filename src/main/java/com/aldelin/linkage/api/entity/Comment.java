/*
 * Serializable record of one comment or reply on a clue or topic, with commenter details and the
 * parent item's content.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 线索/话题评论。commentType：0 评论，1 回复。
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public long informationId;
	public String contentText;
	public long commentType;
	public long commentDate;
	public long commentUserId;
	public String commentNickName;
	public String commentHeaderUrl;
	public String replyNickName;
	public long replyDate;
	/**
	 * Boxed Long, so it may be null; check for null before comparing it with zero, or unboxing
	 * will throw.
	 */
	public Long certifiedType; // 认证类型，大于 0 显示认证标识
	public String inforContent; // 所属信息内容
	public int inforDelState; // 所属信息已删除时为 1
}
