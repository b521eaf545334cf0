/*
 * Plain public-field data for one home-page banner; jumpType decides what a tap on it does.
 */
package com.aldelin.linkage.api.entity;

/**
 * 首页广告（banner）。jumpType：1 网页，2 运营公告，4 登录后网页，-1 无跳转。
 */
public class ActiveEntity {
	public long id;
	public String title;
	public String description;
	public String androidImgUrl;
	public int jumpType;
	public String linkUrl;
	public String shareUrl;
	public long operationNoticeId;
}
