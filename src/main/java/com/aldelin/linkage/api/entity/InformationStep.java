/*
 * Serializable step in handling an information item. It holds reply text, state, organisation and
 * user names, timestamps, step attachments and a speaking switch where 0 is on.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;

public class InformationStep implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public long informationId;     // 信息的ID
	public String replyContent; // 评论内容
	public int state;
	public String orgName;
	public String userName; // 用户名
	public long createDate; // 创建时间
	public long updateDate; // 更新时间
	public List<StepAttachFiles> stepAttachFiles;
	/** 发言开关 0:开启 1:关闭 */
	public int opinionSwit;
}
