/*
 * One-field app configuration holding the comma-separated guide image addresses.
 */
package com.aldelin.linkage.api.entity;

/**
 * 应用配置
 */
public class AppConfig {
	public String navigationImg; // 引导图地址，逗号分隔
}
