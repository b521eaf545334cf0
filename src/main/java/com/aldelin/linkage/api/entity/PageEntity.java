package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据（jqGrid 约定）：page 当前页（从 1 开始），total 总页数，records 总条数，rows 本页数据。
 */
public class PageEntity<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<T> rows;
	public int page;
	public int total;
	public int records;
}
