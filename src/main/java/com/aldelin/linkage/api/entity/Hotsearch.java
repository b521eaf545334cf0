/*
 * One-field holder for a single hot-search keyword.
 */
package com.aldelin.linkage.api.entity;

/**
 * 热门搜索词
 */
public class Hotsearch {
	public String keyword;
}
