/*
 * Convenience-service entry holding a title, image and link, plus a local icon.
 */
package com.aldelin.linkage.api.entity;

/**
 * 便民服务入口
 */
public class ConvenienceVo {
	public long id;
	public String title;
	public String androidImgUrl;
	public String linkUrl;
	public int resId; // 本地图标资源，仅客户端使用
}
