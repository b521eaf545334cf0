/*
 * Serializable title entry with a numeric organisation id and a type string.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class DataCenterTitleEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public long orgId;
	public String title;
	public String type;
}
