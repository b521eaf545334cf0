package com.aldelin.linkage.eventbus;

/**
 * 未读消息数变化：unread 不小于 0 时为新的未读总数；否则 msgId 大于 0 表示这一条已读。
 */
public class EventMessageRead {

    public int unread = -1;
    public long msgId;

}
