/*
 * Read-only volunteer-points record holding its source type, point count and creation timestamp.
 */
package com.aldelin.linkage.api.entity;

/**
 * 志愿积分记录。type：1 协会招募，2 志愿者招募，3 自己发布，4 风采展示。
 */
public class Credits {
	private int type;
	private int num;
	private long createDate;

	public int getType() {
		return type;
	}

	public int getNum() {
		return num;
	}

	public long getCreateDate() {
		return createDate;
	}
}
