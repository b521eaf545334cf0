/*
 * Carries obj, inforType and long comment, inform and message ids; unset numbers stay zero.
 */
package com.aldelin.linkage.eventbus;

import com.aldelin.mobilelibrary.event.IAldelinEvent;

/**
 * 删除信息后更新列表数据
 */
public class EventDeleteInformation implements IAldelinEvent {

    public String obj;
    public long commentId;
    public int inforType;
    public long informId;
    public long messageId;
}
