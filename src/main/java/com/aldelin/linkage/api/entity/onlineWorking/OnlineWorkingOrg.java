/*
 * Serializable record that holds either a department (code, NAME) or an item (ItemId, ItemName,
 * Version, Update_type), with each field exposed through a conventionally named getter.
 */
package com.aldelin.linkage.api.entity.onlineWorking;

import java.io.Serializable;

/**
 * 网上办事的部门或事项。字段名与 ServiceGuideDetail 的 JSON 键一致。
 */
public class OnlineWorkingOrg implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 部门 */
	private String code;
	/**
	 * The field keeps its upper-case name to match the JSON key, and getName exposes it under a
	 * conventional name.
	 */
	private String NAME;

	/** 事项 */
	private String ItemId;
	private String ItemName;
	private String Version;
	private String Update_type;

	public String getCode() {
		return code;
	}

	public String getName() {
		return NAME;
	}

	public String getItemId() {
		return ItemId;
	}

	public String getItemName() {
		return ItemName;
	}

	public String getVersion() {
		return Version;
	}

	public String getUpdateType() {
		return Update_type;
	}
}
