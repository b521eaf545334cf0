package com.aldelin.linkage.api.entity;

/**
 * 部门（OrgResponse 的元素，调用方未读取任何字段）
 */
public class Organizations {
}
