/*
 * Carries a single long id, zero until the sender assigns it.
 */
package com.aldelin.linkage.eventbus;

public class EventNewsAddChanged {

    public long id;

}
