/*
 * Hotline entry that holds a phone number and a remark, which callers read through getters because
 * the class has no setters.
 */
package com.aldelin.linkage.api.entity;

/**
 * 心理咨询一键热线
 */
public class OneKeyPhone {
	private String phone;
	private String remark;

	public String getPhone() {
		return phone;
	}

	public String getRemark() {
		return remark;
	}
}
