package com.aldelin.linkage.eventbus;

import com.aldelin.mobilelibrary.event.IAldelinEvent;

/**
 * Posted as an IAldelinEvent; unRefresh stays false unless the sender sets it.
 */
public class EventAddClueComment implements IAldelinEvent {
    public boolean unRefresh = false;
}
