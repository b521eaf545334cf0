/*
 * Serializable property dictionary item; name and displayName are separate strings, and only
 * getters expose the three fields.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 属性字典项（字符串 id）
 */
public class SrPropertyDict implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String displayName;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}
}
