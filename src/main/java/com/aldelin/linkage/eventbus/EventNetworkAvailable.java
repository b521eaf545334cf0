package com.aldelin.linkage.eventbus;

/**
 * 网络可用事件
 */
public class EventNetworkAvailable {

}
