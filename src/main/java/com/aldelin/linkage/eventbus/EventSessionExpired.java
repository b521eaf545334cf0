package com.aldelin.linkage.eventbus;

/**
 * Posted when the server answers that the session has expired (IOE100-01).
 */
public class EventSessionExpired {
}
