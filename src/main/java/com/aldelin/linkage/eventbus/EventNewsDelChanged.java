/*
 * Carries a single long id, defaulting to zero when not assigned.
 */
package com.aldelin.linkage.eventbus;

public class EventNewsDelChanged {

    public long id;

}
