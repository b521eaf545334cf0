/*
 * One staff sign-in record: the address and the sign-in timestamp.
 */
package com.aldelin.linkage.api.entity;

/**
 * 工作人员签到记录
 */
public class HistorySignEntity {
	public String address;
	public long createDate;
}
