/*
 * One common-phone entry: a company name with its telephone number.
 */
package com.aldelin.linkage.api.entity;

/**
 * 常用电话
 */
public class CommonPhone {
	public String companyName;
	public String telePhone;
}
