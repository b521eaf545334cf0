package com.aldelin.linkage.eventbus;

/**
 * 变换区域时 eventbus
 */
public class EventAreaChange {
}
