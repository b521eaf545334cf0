/*
 * Carries the deleted comment's long id and a String informId.
 */
package com.aldelin.linkage.eventbus;

import com.aldelin.mobilelibrary.event.IAldelinEvent;

/**
 * 删除评论后更新列表数据
 */
public class EventDeleteComment implements IAldelinEvent {

    public long commentId;
    public String informId;

}
