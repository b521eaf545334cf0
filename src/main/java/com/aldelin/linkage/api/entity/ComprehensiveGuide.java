package com.aldelin.linkage.api.entity;

/**
 * 综合指南（调用方未读取任何字段）
 */
public class ComprehensiveGuide {
}
