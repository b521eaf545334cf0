/*
 * Serializable entry in a user's following or fans list: id, avatar URL, nickname and
 * certification type.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 用户时间线的关注、粉丝接口请求bean类
 */
public class AttentionAndFansEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;         //用户的ID
	public String headerUrl; //头像
	public String nickName;  //昵称
	public int certifiedType; // 认证类型(目前1是认证发言人,0没有认证)
}
