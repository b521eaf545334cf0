/*
 * Base entity that holds a string id and its creator; subclasses such as Psychological inherit
 * both fields and getId.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 实体基类：字符串主键 id 和创建人。
 */
public class NewBaseDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;

	public String createUser; // 创建人

	public String getId() {
		return id;
	}
}
