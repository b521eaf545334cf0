package com.aldelin.linkage.eventbus;

/**
 * Same flag as EventAddClueComment, but this class does not implement IAldelinEvent.
 */
public class EventAddTopicComment {
    public boolean unRefresh = false;
}
