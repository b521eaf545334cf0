/*
 * Carries a long noticeId and an int inforType, both zero unless set.
 */
package com.aldelin.linkage.eventbus;

import com.aldelin.mobilelibrary.event.IAldelinEvent;

public class EventDeleteNotice implements IAldelinEvent {

    public long noticeId;
    public int inforType;

}
