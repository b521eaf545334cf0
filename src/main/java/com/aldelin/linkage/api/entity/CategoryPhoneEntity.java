/*
 * Groups the common phone entries listed under one phone-book category name.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

/**
 * 电话簿分类及其下的电话
 */
public class CategoryPhoneEntity {
	public String categoryName;
	public List<CommonPhone> companyPhones;
}
